/*
 * Runs both NativeShare entry points once against a file named by system properties and prints
 * what they started, for inspection by eye rather than by assertion. The picture is first copied
 * into the Activity's external files directory. Test, Share and ShareFile are then called in turn,
 * and print drains the chooser that each share started.
 */
package home.eishon.nativeunity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: stands in for a Unity game's C# script, with a plain Activity as UnityPlayer.currentActivity.
 * mvn -B -q test -Dtest=ShareExample -Dpicture=PATH -Dmessage=TEXT -Dsubject=TEXT
 */
@RunWith(RobolectricTestRunner.class)
public class ShareExample {
    private static final String AUTHORITY = "home.eishon.nativeunity.fileprovider";

    @Test
    public void share() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A relative path resolves against the working directory of the run; with no property set,
        // picture.png there is used.
        File picture = new File(System.getProperty("picture", "picture.png"));
        // Application.persistentDataPath
        File copy = new File(activity.getExternalFilesDir(null), picture.getName());
        // When the picture is missing, nothing is copied, so both shares get a missing file and
        // print finds no chooser.
        if (picture.isFile()) {
            // Files.copy without options fails if the target file already exists.
            Files.copy(picture.toPath(), copy.toPath());
        }
        String message = System.getProperty("message", "");
        String subject = System.getProperty("subject", "");

        System.out.println("Test: " + NativeShare.Test());
        System.out.println("Share: " + NativeShare.Share(activity, copy.getPath(), AUTHORITY, message, subject));
        // print takes the next started intent, so calling it after each share reports only the
        // share just before it.
        print(activity);
        System.out.println("ShareFile: " + NativeShare.ShareFile(activity, copy, AUTHORITY, message, subject));
        print(activity);
    }

    private static void print(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Null means the last share started nothing, as happens with a missing file.
        if (chooser == null) {
            return;
        }
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        System.out.println("  chooser: " + chooser.getStringExtra(Intent.EXTRA_TITLE));
        System.out.println("  stream: " + send.getParcelableExtra(Intent.EXTRA_STREAM));
        System.out.println("  subject: " + send.getStringExtra(Intent.EXTRA_SUBJECT));
        System.out.println("  text: " + send.getStringExtra(Intent.EXTRA_TEXT));
        // Read and write are printed separately because Share and ShareFile are expected to differ
        // only in the write grant.
        System.out.println("  read granted: " + ((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0));
        System.out.println("  write granted: " + ((send.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0));
    }
}
