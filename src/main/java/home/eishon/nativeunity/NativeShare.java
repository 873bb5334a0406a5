package home.eishon.nativeunity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.text.DateFormat;
import java.util.Calendar;

public class NativeShare {
	private static Activity activity;
	private static Context ctx;
	
    public static String Share(Activity a, String filePath, String authority, String msg, String subject)
    {
        activity = a;
        
		ctx = a.getApplicationContext();
		
        File myFile = new File(filePath);
        if (myFile.exists()) {
		// FileProvider throws IllegalArgumentException unless the authority matches a
		// manifest-declared provider whose configured paths cover this file.
		Uri uriToImage = FileProvider.getUriForFile(ctx, authority, myFile ); 
        Intent myIntent = ShareCompat.IntentBuilder.from(activity)
				                    .setType("image/*")
				                    .setStream(uriToImage)
				                    .getIntent();
        // The URI is set as the data as well as the stream extra, so the permission flags below
        // cover it.
        myIntent.setData(uriToImage);
		myIntent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
		myIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		myIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        myIntent.putExtra(Intent.EXTRA_TEXT, msg);
        a.startActivity(Intent.createChooser(myIntent, "Share using"));
		
        System.out.println("File Found in "+filePath );
        }else{
            System.out.println("File Not Found in "+filePath );
        }
        // "Shared" is returned even when the file was missing; that case is only logged.
        return "Shared";
    }

	public static String ShareFile(Activity a, File myFile, String authority, String msg, String subject)
    {
        activity = a;
        
		ctx = a.getApplicationContext();
		
        if (myFile.exists()) {
		Uri uriToImage = FileProvider.getUriForFile(ctx, authority, myFile ); 
        Intent myIntent = ShareCompat.IntentBuilder.from(activity)
				                    .setType("image/*")
				                    .setStream(uriToImage)
				                    .getIntent();
        myIntent.setData(uriToImage);
		myIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// Unlike Share, this also grants write access to the receiving app.
		myIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		myIntent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
		myIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        myIntent.putExtra(Intent.EXTRA_TEXT, msg);
        a.startActivity(Intent.createChooser(myIntent, "Share using"));
		
        System.out.println("File Found in "+myFile.getAbsolutePath() );
        }else{
            System.out.println("File Not Found in "+myFile.getAbsolutePath() );
        }
        return "Shared";
    }

	public static String Test()
    {
        // Formats the current time with the default locale's date-time style.
        return DateFormat.getDateTimeInstance()
                .format(Calendar.getInstance().getTime());
    }
}
