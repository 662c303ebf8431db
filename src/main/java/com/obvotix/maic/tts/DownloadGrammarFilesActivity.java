/*
 * Dialog-style screen that, once the user confirms, downloads two language files named by the
 * factory's contact phonetics into app storage while showing a progress bar, and then asks for
 * grammars to be rebuilt. The nested task takes remote URLs and destination paths in pairs: it
 * first totals their sizes, then streams each file and reports combined progress. It holds a
 * partial wake lock from start to finish. After a finished, failed or user-cancelled download, the
 * screen clears GrammarCreationService.allow_download, broadcasts a build request and closes;
 * language files are reset only after success.
 */
package com.obvotix.maic.tts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvotix.maic.core.App;
import com.obvotix.maic.core.MaicFactory;
import com.obvotix.maic.grammarbuilding.GrammarCreationService;
import com.obvotix.maic.utilities.Flog;
import com.obvotix.voice_center.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadGrammarFilesActivity extends Activity {

    /**
     * Set in onCreate and handed to the task, which uses it to reach the PowerManager.
     */
    private static Context mContext;
    /**
     * Shared by every instance of this screen: onOk starts a download only when none exists or the
     * last one has finished, and onCancel cancels whatever is stored here.
     */
    static AsyncTask downloadTask = null;
    /**
     * Static, so it refers to the bar of the most recently created screen; the task's callbacks
     * update it.
     */
    private static ProgressBar mProgressBar;
    /**
     * The same name serves both as the suffix of the remote URL and as the local file name in the
     * app's files directory.
     */
    private String mFileName1;
    private String mFileName2;

    @Override
    protected void onCreate( final Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_download_grammar_files );

        // A transparent window that does not close on an outside touch makes this behave as a
        // prompt that only the buttons can answer.
        getWindow( ).setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
        setFinishOnTouchOutside( false );


        mContext = this;

        final TextView tw = (TextView) this.findViewById( R.id.textViewMessage );
        tw.setText( "Download grammar files?" );
        mProgressBar = (ProgressBar) this.findViewById( R.id.progressBar );

        mFileName1 = MaicFactory.instance( ).getContactPhonetics( ).getAcousticModelName( );
        mFileName2 = MaicFactory.instance( ).getContactPhonetics( ).getClcName( );
    }

    /**
     * Taps are ignored while a download is pending or running. The task receives four strings: the
     * remote URL and then the local path for the acoustic model, followed by the same pair for the
     * file from getClcName, which matches the task's step of two.
     */
    public void onOk( final View v ) {
        if ( downloadTask == null || AsyncTask.Status.FINISHED == downloadTask.getStatus( ) ) {
            final String pathToDownload = App.getContext( ).getFilesDir( ).getAbsolutePath( );

            downloadTask = new DownloadAsyncTask( mContext ) {

                @Override
                protected void onPostExecute( String result ) {
                    super.onPostExecute( result );

                    mProgressBar.setVisibility( View.GONE );

                    // reset the language files in MaicFactory, only after a successful download
                    if ( result == null ) {
                        MaicFactory.resetLanguageFiles( );
                    } else {
                        Log.e( "xxx2xxx", "download failed: " + result );
                    }


                    // Reached for success and failure alike: the download flag is cleared and a
                    // grammar build is requested before the screen closes.
                    GrammarCreationService.allow_download = false;
                    initCreateGrammars( );
                    DownloadGrammarFilesActivity.this.finish( );
                }

                @Override
                protected void onPreExecute( ) {
                    super.onPreExecute( );

                    // Progress is published as a percentage, so the bar runs from 0 to 100.
                    mProgressBar.setMax( 100 );
                    mProgressBar.setProgress( 0 );
                    mProgressBar.setVisibility( View.VISIBLE );
                }



                @Override
                protected void onProgressUpdate( final Integer... values ) {
                    super.onProgressUpdate( values );

                    // Only the first published value is used; the super call also logs it.
                    mProgressBar.setProgress( values[0] );
                }
            }.execute(
                    "https://cdn.vendor.example/files/offline/" + mFileName1, pathToDownload + "/" + mFileName1,
                    "https://cdn.vendor.example/files/offline/" + mFileName2, pathToDownload + "/" + mFileName2
            );
        }
    }

    /**
     * Cancelling stops the task at its next read check. The screen then closes and a grammar build
     * is requested as after a finished download, but the language files are not reset.
     */
    public void onCancel( final View v ) {
        if ( DownloadGrammarFilesActivity.downloadTask != null ) {
            DownloadGrammarFilesActivity.downloadTask.cancel( true );
        }
        DownloadGrammarFilesActivity.this.finish( );
        GrammarCreationService.allow_download = false;
        initCreateGrammars( );


    }

    /**
     * Shows the creating-grammar message, logs the request, then broadcasts a build request marked
     * userInitiated to this app's package.
     */
    private void initCreateGrammars( ) {
        MaicFactory.instance( ).getMaicGui( ).showMaicMessage(
                App.getContext( ).getResources( ).getString( R.string.creatinggrammar ), 3000,
                false, false, null );
        MaicFactory.instance( ).getFlog( ).log(Flog.Classification.NORMAL, "grammarBuilding",
                "SettingsFragment sends intent for creating grammar", Flog.Priority.DEBUG);
        final Intent grammarIntent = new Intent( "com.obvotix.maic.grammarbuilding.buildGrammar" );
        grammarIntent.putExtra( "userInitiated", true );
        App.sendTargetedBroadcast( grammarIntent, "com.obvotix.voice_center" );
    }

    /**
     * Returns true only when an active network exists and reports itself both available and
     * connected; any exception leads to false.
     */
    public boolean isOnline( ) {

        try {
            final ConnectivityManager cm = (ConnectivityManager) getSystemService( Context.CONNECTIVITY_SERVICE );

            final NetworkInfo netInfo = cm.getActiveNetworkInfo( );

            if ( netInfo != null && netInfo.isAvailable( ) &&
                    netInfo.isConnected( ) ) {
                return true;
            }

        } catch ( final Exception e ) {

            System.out.println( "CheckConnectivity Exception: " + e.getMessage( ) );
            Log.v( "connectivity", e.toString( ) );

        }

        return false;
    }

    /**
     * Takes an array of (remote URL, local path) pairs and returns null on success or an error
     * string on failure. As a non-static inner class it is tied to the activity instance.
     */
    public class DownloadAsyncTask extends AsyncTask<String, Integer, String> {
        private Context context;
        private PowerManager.WakeLock mWakeLock;
        private ProgressBar mProgBar;
        /**
         * Sum of the reported content lengths over all files, and bytes written so far across all
         * files; their ratio gives the single progress percentage.
         */
        private long mTotalSize;
        private long mTotalSizeDownloaded;



        public DownloadAsyncTask( Context context ) {
            this.context = context;
        }

        @Override
        protected String doInBackground( String... sUrl ) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            mTotalSize = 0;
            mTotalSizeDownloaded = 0;

            // calculate the total size to be downloaded
            for ( int i=0; i<sUrl.length; i += 2) {

                try {
                    URL url = new URL( sUrl[i] ); //remote file name
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection( );
                    urlConnection.connect( );
                    mTotalSize += urlConnection.getContentLength( );
                    urlConnection.disconnect( );
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            //make download
            for ( int i=0; i<sUrl.length; i += 2) {
                Log.e("xxx2xxx", "start download file no " + ((i+2)/2));
                Log.e("xxx2xxx", "remote name: " + sUrl[i] + " download at: " + sUrl[i+1]);

                try {
                    URL url = new URL( sUrl[i] ); //remote file name
                    connection = (HttpURLConnection) url.openConnection( );
                    connection.connect( );

                    // expect HTTP 200 OK, so we don't mistakenly save error report
                    // instead of the file
                    if ( connection.getResponseCode( ) != HttpURLConnection.HTTP_OK ) {
                        // Returning here also skips any remaining files; the finally block still
                        // closes the streams and disconnects.
                        return "Server returned HTTP " + connection.getResponseCode( )
                                + " " + connection.getResponseMessage( );
                    }

                    // download the file
                    input = connection.getInputStream( );
                    output = new FileOutputStream( sUrl[i + 1] );
                    byte[] data = new byte[1024];
                    int count;
                    while ( ( count = input.read( data ) ) != -1 ) {
                        // stop if the task was cancelled
                        if ( isCancelled( ) ) {
                            input.close( );
                            return null;
                        }
                        // Example: with a total of 4000 bytes, 1000 bytes from file one plus 1000
                        // from file two give 2000*100/4000 = 50 percent.
                        mTotalSizeDownloaded += count; // progress counts across all files
                        // publishing the progress....
                        if ( mTotalSize > 0 ) // only if total length is known
                            publishProgress( (int) ( mTotalSizeDownloaded * 100 / mTotalSize ) );
                        output.write( data, 0, count );
                    }
                } catch ( Exception e ) {
                    e.printStackTrace( );
                    // Any error aborts all remaining files and becomes the result string.
                    return e.toString( );
                } finally {
                    try {
                        if ( output != null )
                            output.close( );
                        if ( input != null )
                            input.close( );
                    } catch ( IOException ignored ) {
                    }

                    // Each file's connection is closed here, even when the loop body returns
                    // early.
                    if ( connection != null )
                        connection.disconnect( );
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute( ) {
            super.onPreExecute( );
            // take CPU lock to prevent CPU from going off if the user
            // presses the power button during download
            PowerManager pm = (PowerManager) context.getSystemService( Context.POWER_SERVICE );
            // The partial lock keeps the CPU running with the screen off; it is released in
            // onPostExecute or onCancelled.
            mWakeLock = pm.newWakeLock( PowerManager.PARTIAL_WAKE_LOCK, getClass( ).getName( ) );
            mWakeLock.acquire( );

        }

        @Override
        protected void onProgressUpdate( Integer... values ) {
            super.onProgressUpdate( values );
            Log.e( "xxx2xxx", "progress " + values[0] );
        }

        @Override
        protected void onPostExecute( String result ) {
            // The anonymous subclass calls super first, so the lock is released before its UI
            // work.
            mWakeLock.release( );
        }

        @Override
        protected void onCancelled( String result ) {
            // Checks that the lock exists and is still held before releasing it.
            if ( mWakeLock != null && mWakeLock.isHeld( ) ) {
                mWakeLock.release( );
            }
        }


    }

}
