/*
 * Downloads one file into the app's OBB directory through Android's DownloadManager, shows status
 * text and a byte progress bar, and returns a result to its caller. onCreate reads the extras
 * "name", "url" and "title", removes any earlier file of that name, enqueues a Wi-Fi-only request
 * and starts a Handler loop. The loop refreshes the display every second from DownloadManager
 * queries keyed by fileID. The completion receiver checks the final status. It finishes with
 * RESULT_OK and the status in the extra "result", or with RESULT_CANCELED on failure. onCancel
 * removes the download and finishes with RESULT_CANCELED.
 */
package com.obvotix.maic.downloadmanager;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obvotix.voice_center.R;

import java.io.File;

public class DownloadStatusActivity extends Activity {
	
	/**
	 * Set in onCreate; onCancel uses it to remove the enqueued download.
	 */
	private DownloadManager mgr=null;
	/**
	 * Gates the repeating runnable; clearing it stops the loop after the current tick instead of
	 * cancelling one already posted.
	 */
	private boolean mShouldRun = false;
	/**
	 * Text that every timer tick shows again, so the periodic refresh updates progress without
	 * changing the message.
	 */
	String lastMessage = "";
	
	String name = "";
	String url = "";
	String title = "";
	/**
	 * Stays -1 until enqueue returns; the byte getters return -1 for it, which keeps the progress
	 * bar hidden.
	 */
	long fileID = -1;


	/**
	 * Cached once DownloadManager reports a total; while still -1 it is queried again on every
	 * refresh.
	 */
	long totalBytes = -1;
	long downloadedBytes= -1;
	TextView mStatus = null; 
	ProgressBar mProgress = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_status);
        
        //retrieve view components
		mStatus = (TextView)findViewById(R.id.textViewStatus);
		mProgress = (ProgressBar)findViewById(R.id.progress);
		// fileID is still -1 here, so both byte counts come back as -1 and the bar starts hidden.
		updateStatus("");
    	
    	//Retrieve download manager from system
    	mgr=(DownloadManager)getSystemService(DOWNLOAD_SERVICE);

    	//Register a receiver to get notified when download is completed
		registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	
		//Register a receiver for clicks on the download notification
		registerReceiver(onNotificationClick, new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED));

			
    	//Retrieve bundle extras
		name = "";
		url = "";
		title = "";
		// Without extras all three stay empty, so no download is enqueued and the screen only
		// shows the blank status.
		Bundle extras = getIntent().getExtras(); 
		if (extras != null) {
		   name = extras.getString("name", "");
		   url = extras.getString("url", "");
		   title = extras.getString("title", "");
		}
		
		// Both name and url are required; title may be empty and only fills the notification
		// description.
		if ((!name.isEmpty()) && (!url.isEmpty())){
	        //parse uri
			Uri downloadUri=Uri.parse(url);
			
			//path
			String path = this.getObbDir().getPath();
			Log.i("test", "path=" + path);
			
			//filename
			Log.i("test", "filename=" + name);
			
			//title
			Log.i("test", "title=" + title);
			
			File obbFolder = new File(path);
			// mkdir creates only the last folder level, which is enough when its parent exists.
			if (!obbFolder.exists())
				obbFolder.mkdir();
	
			//replace filename
			File maicFile = new File(path + "/" + name);
			// Any earlier copy with the same name is removed first, so the downloaded file takes
			// its place.
			if (maicFile.exists()) {
				//delete it!
				maicFile.delete();
			}
			
			//create destination
			String finalPath = "file://" + path + "/" + name;

			Log.e("finalPath", "=" + finalPath); 
			Uri destinationUri = Uri.parse(finalPath); 
	
	        //create your download request
	    	DownloadManager.Request request=new DownloadManager.Request(downloadUri)
	      													   .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI)
	      													   .setAllowedOverRoaming(false)
	      													   .setTitle(getResources().getString(R.string.app_name))
	      													   .setDescription(title)
															   .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE).setDestinationUri(destinationUri);	
	    	
	    	//download the file
	
	    	fileID=mgr.enqueue(request);
			// Status and loop start only after enqueue, so the first tick already queries the real
			// download id.
			updateStatus(getResources().getString(R.string.status_download));
			startUpdate();

		}
    }
    
    @Override
    protected void onDestroy() {
        // The flag stops reposting, and removeCallbacks drops a tick already queued, so no refresh
        // runs on a destroyed activity.
        stopUpdate();
        mHandler.removeCallbacks(mUpdateDisplay);
        try {
            unregisterReceiver(onComplete);
            unregisterReceiver(onNotificationClick);
        } catch (IllegalArgumentException e) {
            // receivers were already unregistered
        }
        super.onDestroy();
    }

    /**
     * Runs for each completion broadcast; queryRequestParameters decides from the reported status
     * whether to finish.
     */
    BroadcastReceiver onComplete = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctxt, Intent intent) {
			
			
			//prompt user that download is completed
	        Toast.makeText(ctxt, "download complete", Toast.LENGTH_LONG).show();

			//finish
	        queryRequestParameters(ctxt, intent);

		}
	};
	
	BroadcastReceiver onNotificationClick = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	    }
	};

	private final Handler mHandler = new Handler();
	/**
	 * Runs on the thread of mHandler's Looper and reposts itself every 1000 ms while mShouldRun
	 * holds.
	 */
	private final Runnable mUpdateDisplay = new Runnable() {
	    @Override
	    public void run() {
	        if (mShouldRun) {
	            updateStatus();
	            mHandler.postDelayed(mUpdateDisplay, 1000);
	        }
	    }
	};

	public void startUpdate() {
	    mShouldRun = true;
	    // Posting instead of calling run() directly defers the first tick until the handler picks
	    // it up.
	    mHandler.post(mUpdateDisplay);
	}
	
	public void stopUpdate() {
	    mShouldRun = false;
	}

	public void updateStatus() {
		updateStatus(lastMessage);
	}

	public void updateStatus(final String message) {
		// Stored before posting, so later no-argument refreshes repeat this text.
		lastMessage = message;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
				// Views are looked up again if still null, so a refresh posted early does not
				// dereference null.
				if (mStatus == null)
					mStatus = (TextView)findViewById(R.id.textViewStatus);
				if (mProgress == null )
					mProgress = (ProgressBar)findViewById(R.id.progress);
				
				if (totalBytes == (long)-1)
					totalBytes = getTotalBytes(fileID);
				downloadedBytes = getDownloadedBytes(fileID);
				
				mStatus.setText(message);
				// The bar shows only when both counts are known; e.g. 50,000,000 of 200,000,000
				// bytes fills a quarter. The int casts hold these byte counts while they stay
				// within int range, which the pack sizes in DataSource do.
				if ((downloadedBytes != -1) && (totalBytes != -1)) {
					mProgress.setProgress((int)downloadedBytes);
			        mProgress.setMax((int)totalBytes);
					mProgress.setVisibility(ProgressBar.VISIBLE);
				} else {
					mProgress.setVisibility(ProgressBar.INVISIBLE);
				}
				
				long status = getStatus(fileID);
				if ((status != DownloadManager.STATUS_FAILED) && (status != DownloadManager.STATUS_PAUSED) && (status != DownloadManager.STATUS_PENDING)) {
					int progressState = status < DownloadManager.STATUS_RUNNING ? -1 : status == DownloadManager.STATUS_RUNNING ? 0 : 1;
				}
            }
        });
	}
	
	/**
	 * Returns -1 when no download is set, the cursor is null or no row matches; the finally closes
	 * the cursor even on the early return from inside the try.
	 */
	public long getDownloadedBytes(long id) {
		
		if (id == -1)
			return (long)(-1);
		
	    DownloadManager.Query q = new DownloadManager.Query();
	    q.setFilterById(id);
	
	    DownloadManager mgr = (DownloadManager)this.getSystemService(DOWNLOAD_SERVICE);
	    Cursor c=mgr.query(q);
	    if (c != null) {
	    	try {
	    		if (c.moveToFirst()) {
	    			return c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
	    		}
	    	} finally {
	    		c.close();
	    	}
	    }
	    return (long)(-1);
	 }
	
	/**
	 * Same lookup as getDownloadedBytes, for the total size column; a -1 result keeps totalBytes
	 * being retried on later refreshes.
	 */
	public long getTotalBytes(long id) {
		
		if (id == -1)
			return (long)(-1);
		
	    DownloadManager.Query q = new DownloadManager.Query();
	    q.setFilterById(id);
	
	    DownloadManager mgr = (DownloadManager)this.getSystemService(DOWNLOAD_SERVICE);
	    Cursor c=mgr.query(q);
	    if (c != null) {
	    	try {
	    		if (c.moveToFirst()) {
	    			return c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
	    		}
	    	} finally {
	    		c.close();
	    	}
	    }
	    return (long)(-1);
	 }

	/**
	 * Multiplies before dividing so integer division keeps whole percents: 50 of 200 bytes gives
	 * 5000 / 200 = 25. It returns -1 when there is no row or the total is not positive.
	 */
	public long getDownloadedPercentage(long id) {
	    DownloadManager.Query q = new DownloadManager.Query();
	    q.setFilterById(id);
	
	    DownloadManager mgr = (DownloadManager)this.getSystemService(DOWNLOAD_SERVICE);
	    Cursor c=mgr.query(q);
	    if (c != null) {
	    	if (c.moveToFirst()) {
	    		long downloadedBytes = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
	    		long totalBytes = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
	    		if (totalBytes > 0) {
	    			return (downloadedBytes * 100) / totalBytes;
	    		}
	    	}
	    }
	    return (long)(-1);
	 }

	/**
	 * Returns the raw DownloadManager status constant, or -1 when the id matches no row.
	 */
	public long getStatus(long id) {
	    DownloadManager.Query q = new DownloadManager.Query();
	    q.setFilterById(id);
	
	    DownloadManager mgr = (DownloadManager)this.getSystemService(DOWNLOAD_SERVICE);
	    Cursor c=mgr.query(q);
	    if (c != null) {
	    	try {
	    		if (c.moveToFirst()) {
	    			return c.getLong(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
	    		}
	    	} finally {
	    		c.close();
	    	}
	    }
	    
	    return (long)(-1);
	}

	/**
	 * Unregistering here means the later onDestroy call reaches its IllegalArgumentException
	 * catch.
	 */
	public void onCancel(View view) {
	    if (fileID != -1) {
	    	if (mgr != null)
	    	   	mgr.remove(fileID);
	    }

	    unregisterReceiver(onComplete);
	    unregisterReceiver(onNotificationClick);

	    Intent res = new Intent();
	    setResult(RESULT_CANCELED, res);
	    finish();
	}

	//query download status
	private void queryRequestParameters(Context ctxt,Intent intent) {
	    Bundle extras = intent.getExtras();
	    DownloadManager.Query q = new DownloadManager.Query();
	    
	    if (extras != null) {

	    	long downloadId = -1;
	    	try{
	    		 // getLong gives 0, not -1, when the extra is absent, so -1 remains only if the
	    		 // read throws.
	    		 downloadId = extras.getLong(DownloadManager.EXTRA_DOWNLOAD_ID);
	    		 Log.e("debug 73", "download manager id: " + downloadId);
	    	}catch(Exception e){
	    		Log.e("Download Manager", "error: "+e.toString());
	    	}
	    	if (downloadId == -1)
	    		return;
	        q.setFilterById(downloadId);

		    DownloadManager mgr = (DownloadManager)ctxt.getSystemService(DOWNLOAD_SERVICE);
		    Cursor c=mgr.query(q);

		    // Only success and failure end the activity; any other status leaves it open and the
		    // loop keeps refreshing.
		    if (c.moveToFirst()) {
		        int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
		        if (status == DownloadManager.STATUS_SUCCESSFUL) {
       		       	updateStatus("");
					stopUpdate();
				    unregisterReceiver(onComplete);
				    unregisterReceiver(onNotificationClick);
					
				    Intent res = new Intent();
				    
				    // The caller receives the DownloadManager status code in "result" together
				    // with RESULT_OK.
				    res.putExtra("result", status);
				    
				    setResult(RESULT_OK, res);
				    finish();
		        } else if (status == DownloadManager.STATUS_FAILED) {
					stopUpdate();
				    unregisterReceiver(onComplete);
				    unregisterReceiver(onNotificationClick);
			        Toast.makeText(ctxt, "download failed", Toast.LENGTH_LONG).show();
				    setResult(RESULT_CANCELED, new Intent());
				    finish();
		        }
		    }
		    c.close();
	    }
	}

	private String extractFileNameFromFullPath(String fullPath) {
		// Returns the text after the last '/'; with no slash, lastIndexOf gives -1 and the whole
		// string is returned, e.g. "a/b/c.obb" gives "c.obb".
		String fileName = fullPath.substring(fullPath.lastIndexOf("/")+1);
		return fileName;
	
	}	
}
