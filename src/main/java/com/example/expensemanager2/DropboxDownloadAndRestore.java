/*
 * Downloads a Dropbox file entry in the background, uses it to replace the app's local database,
 * then repairs the schema and reselects the current currency. The constructor records the entry's
 * path and size and shows a progress dialog. doInBackground streams the file into a temporary
 * folder on external storage, reporting bytes through publishProgress, then copies it over the
 * database file and runs the SM helper's setup and repair steps. onProgressUpdate turns byte
 * counts into a percentage. onPostExecute closes the progress dialog and shows a success or
 * failure alert on the BackupActivity, with any message a caught exception recorded.
 */
package com.example.expensemanager2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.ProgressListener;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxIOException;
import com.dropbox.client2.exception.DropboxParseException;
import com.dropbox.client2.exception.DropboxPartialFileException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.exception.DropboxUnlinkedException;
import com.uieasier.cashflow.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public  class DropboxDownloadAndRestore extends AsyncTask<Void, Long, Boolean> {

    private Context mContext;
    private final ProgressDialog mDialog;
    private DropboxAPI<?> mApi;
    /**
     * Entry being restored: getFile downloads its path, and its fileName names both the local temp
     * file and the progress message.
     */
    public DropboxAPI.Entry e;
    private String mPath;

    private static final String IMAGE_FILE_NAME = "dbroulette.png";
    /**
     * Set only in doInBackground's catch blocks and shown as the failure dialog's message; catches
     * that assign nothing leave it null.
     */
    private String mErrorMsg;

    private Drawable mDrawable;

    private FileOutputStream mFos;

    private boolean mCanceled;
    /**
     * Entry size in bytes, used as the denominator of the progress percentage.
     */
    private Long mFileLen;
    /**
     * Host activity: doInBackground sets its changeFlag and settings, and the result alerts are
     * built on it.
     */
    BackupActivity backupActivity;

    public DropboxDownloadAndRestore(Context context, DropboxAPI<?> api,
    		DropboxAPI.Entry e,BackupActivity sa) {
        // We set the context this way so we don't accidentally leak activities
        mContext = context.getApplicationContext();
        mApi = api;
        this.e=e;
        backupActivity=sa;
        mPath=e.path;
        mFileLen=e.bytes;        
        // Built on the caller's context rather than mContext, since a dialog needs an activity
        // window.
        mDialog=new ProgressDialog(context);
        mDialog.setMessage(mContext.getResources().getString(R.string.download)+" "+e.fileName());
        mDialog.show();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        
        try {
          
            // By creating a file, we open up the possibility of truly huge dropbox
            // downloads, which might not necessarily fit in memory.
            String path =mContext.getCacheDir().getAbsolutePath() + "/" + IMAGE_FILE_NAME;

            
            // Target is external storage/cashflow/VM.TEMPDIR/entry file name; both folders are
            // created first because FileOutputStream throws IOException when the parent folder is
            // missing.
            String outFileName = Environment.getExternalStorageDirectory().getAbsolutePath();
            File myFile = new File(Environment.getExternalStorageDirectory(),"cashflow");
            if (!myFile.exists())
            	myFile.mkdirs();
            
            File tempDir = new File(outFileName + "/cashflow",VM.TEMPDIR);
            if (!tempDir.exists())
            	tempDir.mkdirs();         
            outFileName=outFileName + "/cashflow/" + VM.TEMPDIR + "/" + e.fileName();
            mFos = new FileOutputStream(outFileName);
            // Writes the download straight into mFos; the listener asks for progress every 500 ms
            // and passes the byte count on to onProgressUpdate on the UI thread.
            DropboxAPI.DropboxFileInfo info = mApi.getFile(e.path, null, mFos,
                    new ProgressListener() {
                @Override
                public long progressInterval() {
                    return 500L;
                }

                @Override
                public void onProgress(long bytes, long total) {
                    publishProgress(bytes);
                }
            });
            
            // Overwrites the moneydb database file with the downloaded copy in 1 KB chunks until
            // read reports end of file.
            File interneDB =mContext.getApplicationContext().getDatabasePath("moneydb");
  		
			FileInputStream fis=new FileInputStream(outFileName);
			OutputStream output = new FileOutputStream(interneDB);
			byte[] buffer = new byte[1024];  
			int length; 
			 while ((length = fis.read(buffer)) > 0) {  
				 output.write(buffer, 0, length);  
		    }  
			 output.flush();
		    output.close();
		    fis.close();
		    
		   backupActivity.changeFlag=1;
		   // Opens the replaced database through SM and runs onCreate on a writable handle, then
		   // updateAddColumn and repaire, before any currency is read from the restored data.
		   SM sm = new SM(backupActivity,SM.db_name,  
	       		null, 1);
		   sm.onCreate(sm.getWritableDatabase());
		   sm.updateAddColumn();
		   sm.repaire();
		   
		  
		   // Clears VM's cache, whose entries were built from the database that was just replaced.
		   VM.LrucacheClear();
		   
		   // to select the same current cy as before.
		   sm.getCurrencyList();
		   // The saved currency is kept only if it is in the restored list and has history rows;
		   // otherwise the first currency with history wins, or index 0 if none has any, and that
		   // name is saved under VM.S_CURRENCY. Example: the saved name is at index 2 with no
		   // rows, index 0 has none and index 1 has 5, so index 1 becomes current.
		   backupActivity.settings = mContext.getSharedPreferences(VM.G_SETTING, Context.MODE_PRIVATE);
		   int r=VM.findCurrencyinCurrencyList(backupActivity.settings.getString(VM.S_CURRENCY, ""));
		   String currentcyname;
		   if (r==-1) {
			   // find the current cy of history
			   boolean find=false;
			   for (int i=0;i<VM.currencies.size();i++) {
				   if (sm.getCountofHistory(VM.currencies.get(i).name)>0) {
					   VM.current_cy=VM.currencies.get(i);
					   find=true;
					   currentcyname=VM.current_cy.name;
					   SharedPreferences.Editor PE=backupActivity.settings.edit();
					   PE.putString(VM.S_CURRENCY, currentcyname);
					   PE.commit();
					   break;
				   }
			   }
			   if (find==false) {
				   // Falls back to the first currency; get(0) throws if the restored list is
				   // empty.
				   VM.current_cy=VM.currencies.get(0);
				   currentcyname=VM.current_cy.name;
				   SharedPreferences.Editor PE=backupActivity.settings.edit();
				   PE.putString(VM.S_CURRENCY, currentcyname);
				   PE.commit();
			   }
		   }
		   else {
			   VM.current_cy=VM.currencies.get(r);
			   if (sm.getCountofHistory(VM.current_cy.name)==0) {
				   boolean find=false;
				   for (int i=0;i<VM.currencies.size();i++) {
					   if (sm.getCountofHistory(VM.currencies.get(i).name)>0) {
						   VM.current_cy=VM.currencies.get(i);
						   find=true;
						   currentcyname=VM.current_cy.name;
						   SharedPreferences.Editor PE=backupActivity.settings.edit();
						   PE.putString(VM.S_CURRENCY, currentcyname);
						   PE.commit();
						   break;
					   }
				   }
				   if (find==false) {
					   VM.current_cy=VM.currencies.get(0);
					   currentcyname=VM.current_cy.name;
					   SharedPreferences.Editor PE=backupActivity.settings.edit();
					   PE.putString(VM.S_CURRENCY, currentcyname);
					   PE.commit();
				   } 
			   }
		   }
		   sm.db.close();
           
            return true;

        } catch (IOException ex) {
        	// Covers failures creating, writing or copying the local files.
        	mErrorMsg ="IOException";
        } catch (DropboxUnlinkedException ex) {
      
        } catch (DropboxPartialFileException ex) {
            // canceled by user
            mErrorMsg = "Download canceled";
        } catch (DropboxServerException ex) {
            // server says...
            switch (ex.error) {
            // Every server code falls through to the empty default, leaving mErrorMsg unchanged.
            case DropboxServerException._304_NOT_MODIFIED:
            case DropboxServerException._401_UNAUTHORIZED:
            case DropboxServerException._403_FORBIDDEN:
            case DropboxServerException._404_NOT_FOUND:
            case DropboxServerException._406_NOT_ACCEPTABLE:
            case DropboxServerException._415_UNSUPPORTED_MEDIA:
		default:
            }
        } catch (DropboxIOException ex) {
            // network error
            mErrorMsg = "Network error.  Try again.";
        } catch (DropboxParseException ex) {
            // probably a dropbox error message.
            mErrorMsg = "Dropbox error.  Try again.";
        } catch (DropboxException ex) {
            // unknown error
            mErrorMsg = "Unknown error.  Try again.";
        }
        
        return false;
    }

    @Override
    protected void onProgressUpdate(Long... progress) {
        // Rounds to the nearest percent: 512 of 2048 bytes gives 25.0 + 0.5 = 25.5, which the int
        // cast truncates to 25.
        int percent = (int)(100.0*progress[0]/mFileLen + 0.5);
        mDialog.setProgress(percent);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        mDialog.dismiss();
        if (result ) {
        	// Both result dialogs are built on backupActivity because the application context
        	// cannot host a dialog.
        	AlertDialog.Builder d = new AlertDialog.Builder(backupActivity);
            d.setTitle(R.string.restoresuccess);
             // The empty listener is enough, because the alert closes itself when the button is
             // pressed.
             d.setPositiveButton(R.string.alert_ok,
		            new DialogInterface.OnClickListener() {
		         	  
		         	   @Override
		         	   public void onClick(DialogInterface dialog, int which) {
		         	   }
		         });
            d.show();
        } else {
        	Log.e("why","?"+mErrorMsg);
        	AlertDialog.Builder d = new AlertDialog.Builder(backupActivity);
            d.setTitle(R.string.restorefail);
            d.setMessage(mErrorMsg);
             d.setPositiveButton(R.string.alert_ok,
		            new DialogInterface.OnClickListener() {
		         	  
		         	   @Override
		         	   public void onClick(DialogInterface dialog, int which) {
		         	   }
		         });
            d.show();
        }
    }

    private void showToast(String msg) {
        Toast error = Toast.makeText(mContext, msg, Toast.LENGTH_LONG);
        error.show();
    }

}
