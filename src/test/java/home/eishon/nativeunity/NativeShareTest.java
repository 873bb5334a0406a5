/*
 * Exercises NativeShare under Robolectric against a fresh Activity: each test writes a small file,
 * calls Share or ShareFile with the test's FileProvider authority, then reads back the chooser
 * intent the Activity recorded. sharedIntent holds the checks that both share paths must pass, and
 * each test adds only its permission difference or failure case. setUp must run before every test
 * so that the provider cache and the Activity match that test's directories.
 */
package home.eishon.nativeunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeShareTest {
    private static final String AUTHORITY = "home.eishon.nativeunity.fileprovider";

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // FileProvider caches its roots per authority for the process; each Robolectric test has new folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private, so it has to be made accessible before it can be read.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static File picture(File dir, String name) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Three arbitrary bytes are enough, because the tests need only an existing file, not
            // a valid image.
            out.write(new byte[] {1, 2, 3});
        }
        return file;
    }

    /** Checks the started chooser and returns its ACTION_SEND intent. */
    private Intent sharedIntent(String fileName) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next start;
        // if no chooser was started, the getAction call below throws NullPointerException.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals(AUTHORITY, stream.getAuthority());
        // The content URI must end in the file's own name, so "path.png" must yield the last
        // segment "path.png".
        assertEquals(fileName, stream.getLastPathSegment());
        // EXTRA_STREAM and the intent's data must carry the same URI.
        assertEquals(stream, send.getData());
        assertEquals("the subject", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("the text", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        return send;
    }

    @Test
    public void testReturnsTheCurrentDateAndTime() throws Exception {
        // Test() must return text that the default locale's date-time format can parse back.
        long parsed = DateFormat.getDateTimeInstance().parse(NativeShare.Test()).getTime();
        // A value formatted up to 90000 ms before or after now passes, which allows for slow runs
        // and for the seconds lost in formatting.
        assertTrue(Math.abs(System.currentTimeMillis() - parsed) < 90000);
    }

    @Test
    public void shareByPathGrantsReadOnly() throws Exception {
        File file = picture(activity.getExternalFilesDir(null), "path.png");
        assertEquals("Shared", NativeShare.Share(activity, file.getPath(), AUTHORITY, "the text", "the subject"));
        Intent send = sharedIntent("path.png");
        // Sharing by path must grant read only, so the write bit must be clear.
        assertFalse((send.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
    }

    @Test
    public void shareFileGrantsReadAndWrite() throws Exception {
        File file = picture(activity.getFilesDir(), "file.png");
        assertEquals("Shared", NativeShare.ShareFile(activity, file, AUTHORITY, "the text", "the subject"));
        Intent send = sharedIntent("file.png");
        // ShareFile differs from Share only in also granting write.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
    }

    @Test
    public void missingFileStartsNothing() {
        File missing = new File(activity.getFilesDir(), "missing.png");
        // Both calls still report "Shared" for an absent file, so the only sign of failure is that
        // no activity was started.
        assertEquals("Shared", NativeShare.Share(activity, missing.getPath(), AUTHORITY, "the text", "the subject"));
        assertEquals("Shared", NativeShare.ShareFile(activity, missing, AUTHORITY, "the text", "the subject"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test(expected = IllegalArgumentException.class)
    public void fileOutsideTheDeclaredPathsIsRefused() throws Exception {
        // A file in getCacheDir() must make the call throw IllegalArgumentException instead of
        // returning.
        NativeShare.Share(activity, picture(activity.getCacheDir(), "cache.png").getPath(), AUTHORITY, "the text", "the subject");
    }
}
