/*
 * Saves and loads the in-memory AllDebts tree held by ItemSinglton as XML through Simple's
 * Persister, keeping a private working file in the app's files directory and a second copy in a
 * folder on external storage. readFromXml picks which copy to read from which files exist and
 * which is newer, falls back to the other copy when parsing fails and renames each failed file
 * with a ".broken" suffix, then makes sure a tree exists through checkAndCreateXml. Each
 * successful startup read ends in writeInXml, so both copies are rewritten from the loaded tree.
 * init runs this load only while the singleton is empty and then may save again on a background
 * SaveTask. Errors are logged and passed to SelectionUtil.handleError instead of being thrown,
 * except in readFromBackup and the two private readers.
 */
package com.solrelor.util;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.solrelor.xmlbean.AllDebts;
import com.solbevia.core.utils.XMLUtilBase;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class XMLUtil extends XMLUtilBase
{
    /**
     * FILENAME names both the private working file and the external copy, so the two are told
     * apart only by their directory.
     */
    private static String    FILENAME = "work_file_mydebt.xml";
    /**
     * Appended as plain text to the external storage root path, so it has to begin with a
     * separator.
     */
    private static String    DIR      = "/solrelor";

    /**
     * Writes the current tree to a file the caller chooses and closes the stream even when writing
     * fails. It does not synchronize on the tree as writeInXml does, and every failure is logged
     * and handed to handleError rather than thrown.
     */
    public static void backupInXml( Context context, File backup )
    {
        long start = System.currentTimeMillis();
        final Serializer serializer = new Persister();
        try
        {
            FileOutputStream fos = new FileOutputStream( backup );
            try
            {
                serializer.write( ItemSinglton.getInstance().getAllDebts(), fos );
            } finally
            {
                fos.close();
            }
            Log.v( Constants.LOG_TAG, backup.getAbsolutePath() + " updated" );

            // Sits inside the try, so the elapsed time is logged only when the write and close
            // succeed.
            Log.i( Constants.LOG_TAG, "backup time: " + ( System.currentTimeMillis() - start ) );
        } catch ( Exception e )
        {
            Log.e( Constants.LOG_TAG, " " + e.getMessage() );
            SelectionUtil.handleError( context, e );
        }
    }

    /**
     * Saves the tree first to the external copy, when its folder is writable, and then to the
     * private working file. A failure on the external write is reported but does not stop the
     * private write. A failure on the private write leaves the synchronized block and is reported
     * by the outer catch.
     */
    public static void writeInXml( Context context )
    {
        long start = System.currentTimeMillis();
        try
        {
            // Locking on the tree object keeps two writeInXml calls, such as a SaveTask and a
            // foreground save, from interleaving. A null tree makes the synchronized statement
            // throw NullPointerException, and the outer catch reports it.
            synchronized ( ItemSinglton.getInstance().getAllDebts() )
            {
                final Serializer serializer = new Persister();
                // isSdcardPresent also creates the external folder when it is missing.
                if ( isSdcardPresent() )
                {
                    // try to write to sdcard
                    try
                    {
                        File file = getSdcardFile();
                        // The external copy is written before the private one, so after a full
                        // save the private file's modification time is not earlier than the
                        // external file's. On a tie, readFromXml reads the external copy.
                        serializer.write( ItemSinglton.getInstance().getAllDebts(), file );
                        Log.i( Constants.LOG_TAG, "save in sdcard : " + file.getCanonicalPath() );
                    } catch ( Exception ex )
                    {
                        SelectionUtil.handleError( context, ex );
                    }
                }

                // MODE_PRIVATE replaces any existing working file, and the file can be read only
                // by this app.
                FileOutputStream fos = context.openFileOutput( FILENAME, Context.MODE_PRIVATE );
                try
                {
                    serializer.write( ItemSinglton.getInstance().getAllDebts(), fos );
                } finally
                {
                    fos.close();
                }
                Log.v( Constants.LOG_TAG, "File updated " + FILENAME );
            }
        } catch ( Exception e )
        {
            Log.e( Constants.LOG_TAG, " " + e.getMessage() );
            SelectionUtil.handleError( context, e );
        }
        // Outside the try, so the save time is logged on success and on failure alike.
        Log.i( Constants.LOG_TAG, "save time: " + ( System.currentTimeMillis() - start ) );
    }

    /**
     * Called at the end of every load attempt. When nothing was loaded, ItemSinglton builds a
     * fresh tree and it is written out at once, so a file exists on the next start.
     */
    private static void checkAndCreateXml( Context context )
    {
        if ( ItemSinglton.getInstance().getAllDebts() == null )
        {
            Log.v( Constants.LOG_TAG, "File created" );
            ItemSinglton.getInstance().createAllDebts( context );
            XMLUtil.writeInXml( context );
        }
    }

    /**
     * A successful read replaces the in-memory tree and saves it back, to external storage too
     * when it is writable.
     */
    private static void readFromSdcard( Context context ) throws Exception
    {
        final Serializer serializer = new Persister();
        File file = getSdcardFile();

        Log.v( Constants.LOG_TAG, "File reading " + file.getCanonicalPath() );
        // When parsing throws, setAllDebts is never reached, so the singleton keeps its previous
        // tree and the exception goes on to readFromXml's fallback.
        ItemSinglton.getInstance().setAllDebts( serializer.read( AllDebts.class, file ) );
        writeInXml( context );
    }

    /**
     * Reads the private working file and closes the stream even when parsing fails, then saves
     * through writeInXml, which also refreshes the external copy when it is writable. Exceptions
     * reach the caller, which decides which file to rename.
     */
    private static void readFromAppCache( Context context ) throws Exception
    {
        final Serializer serializer = new Persister();
        Log.v( Constants.LOG_TAG, "File reading " + FILENAME );
        FileInputStream fis = context.openFileInput( FILENAME );
        try
        {
            ItemSinglton.getInstance().setAllDebts( serializer.read( AllDebts.class, fis ) );
        } finally
        {
            fis.close();
        }
        writeInXml( context );
    }

    /**
     * When only one file exists it is read with no fallback, and a failure goes to the outer catch
     * without renaming. When both exist, the newer one is tried first and the other is the
     * fallback. When neither exists, nothing is read and checkAndCreateXml builds a new tree.
     */
    public static void readFromXml( Context context )
    {
        // Dumps the working file to the log before loading, in debug mode only.
        printXml( context );

        long start = System.currentTimeMillis();
        try
        {
            File workFile = new File( context.getFilesDir(), FILENAME );
            // Building this path also creates the external folder.
            File backup = getSdcardFile();

            if ( workFile.exists() && !backup.exists() )
            {
                readFromAppCache( context );
            } else if ( !workFile.exists() && backup.exists() )
            {
                readFromSdcard( context );
            } else if ( workFile.exists() && backup.exists() )
            {
                // Example: a working file modified at 1000 ms and an external file at 900 ms give
                // 100, so the working file is read first. A result of 0 or less selects the
                // external copy first.
                final long lastModifiedDif = workFile.lastModified() - backup.lastModified();
                if ( lastModifiedDif > 0 )
                {
                    try
                    {
                        readFromAppCache( context );
                    } catch ( Exception exp )
                    {
                        SelectionUtil.handleError( context, exp );
                        // The unreadable file is moved aside so the next start does not pick it
                        // again, and the external copy is read instead.
                        renameBrokenFile( workFile, context );
                        try
                        {
                            readFromSdcard( context );
                        } catch ( Exception expt )
                        {
                            SelectionUtil.handleError( context, expt );
                            // Both copies have now failed and been renamed. The tree stays as it
                            // was, and if it is null, checkAndCreateXml below builds a new one.
                            renameBrokenFile( backup, context );
                        }
                    }
                } else
                {
                    try
                    {
                        readFromSdcard( context );
                    } catch ( Exception exp )
                    {
                        SelectionUtil.handleError( context, exp );
                        renameBrokenFile( backup, context );
                        try
                        {
                            readFromAppCache( context );
                        } catch ( Exception expt )
                        {
                            SelectionUtil.handleError( context, expt );
                            renameBrokenFile( workFile, context );
                        }
                    }
                }
            }
            // Reached after every branch, including the one where neither file exists.
            checkAndCreateXml( context );
        } catch ( Exception e )
        {
            // Even after an unexpected failure, a tree is still created when none is loaded. A
            // failure here is reported before the original exception.
            try
            {
                checkAndCreateXml( context );
            } catch ( Exception ex )
            {
                SelectionUtil.handleError( context, ex );
            }
            SelectionUtil.handleError( context, e );
        }
        Log.v( Constants.LOG_TAG, "load time: " + ( System.currentTimeMillis() - start ) );
    }

    /**
     * Appends ".broken" to the full path. renameTo signals failure by returning false, which is
     * not checked, so only thrown exceptions reach handleError.
     */
    public static void renameBrokenFile( File file, Context context )
    {
        try
        {
            File newFile = new File( file.getAbsolutePath() + ".broken" );
            file.renameTo( newFile );
        } catch ( Exception e )
        {
            SelectionUtil.handleError( context, e );
        }
    }

    /**
     * Replaces the in-memory tree with the contents of the given path and returns how many debts
     * it holds. Unlike the startup readers it does not save afterwards, and exceptions reach the
     * caller.
     */
    public static int readFromBackup( Context context, String restoreFileName ) throws Exception
    {
        Log.v( Constants.LOG_TAG, "try to restore from file: " + restoreFileName );

        final Serializer serializer = new Persister();

        FileInputStream fis = new FileInputStream( restoreFileName );
        try
        {
            ItemSinglton.getInstance().setAllDebts( serializer.read( AllDebts.class, fis ) );
        } finally
        {
            fis.close();
        }

        // AllDebts.getAllDebts returns an empty list when the file had no allDebts element, so
        // such a backup gives 0 instead of failing.
        int count = ItemSinglton.getInstance().getAllDebts().getAllDebts().size();

        Log.v( Constants.LOG_TAG, "Restored from backup : " + count + " " + restoreFileName );
        return count;
    }

    /**
     * Resolves to <external storage>/solrelor/work_file_mydebt.xml. The directory is created as a
     * side effect, even when the caller only checks whether the file exists.
     */
    public static File getSdcardFile()
    {
        File sdcard = Environment.getExternalStorageDirectory();
        File dir = new File( sdcard.getAbsolutePath() + DIR );
        dir.mkdirs();

        return new File( dir, FILENAME );
    }

    /**
     * Tests whether the app's external folder is writable, trying to create it first. So false
     * means the folder is absent or not writable even after that attempt.
     */
    public static boolean isSdcardPresent()
    {
        File sdcard = Environment.getExternalStorageDirectory();
        File dir = new File( sdcard.getAbsolutePath() + DIR );
        dir.mkdirs();

        return dir.exists() && dir.canWrite();
    }

    /**
     * Checks only the private working file, not the external copy.
     */
    public boolean isFileExists( Activity activity )
    {
        File myFile = new File( activity.getFilesDir(), FILENAME );
        return myFile.exists();
    }

    /**
     * Logs the private working file line by line, and only when the application reports debug
     * mode.
     */
    public static void printXml( Context context )
    {
        if ( !SolreLorApplication.getInstance().isDebug() )
        {
            return;
        }
        try
        {
            Log.v( Constants.LOG_TAG, "file: " + FILENAME );
            File file = new File( context.getFilesDir(), FILENAME );
            if ( file.exists() )
            {
                BufferedReader br = new BufferedReader( new FileReader( file ) );
                String str = "";
                while ( ( str = br.readLine() ) != null )
                {
                    Log.v( Constants.LOG_TAG, str );
                }
                br.close();
            } else
            {
                Log.v( Constants.LOG_TAG, "file: " + FILENAME + " NOT EXISTS YET" );
            }
        } catch ( Exception e )
        {
            SelectionUtil.handleError( context, e );
        }
    }

    /**
     * Loads only while the singleton is empty, so later calls do nothing. readFromXml ends in
     * checkAndCreateXml, which is how a tree is expected to be present on the next line.
     */
    public static void init( Context context )
    {
        if ( ItemSinglton.isSingletonEmpty() )
        {
            readFromXml( context );
            if ( ItemSinglton.getInstance().getAllDebts().getCurrencyList() == null )
            {
                ItemSinglton.getInstance().getAllDebts().setCurrencyList( ItemSinglton.getCurrencyEnumAsList() );
                // The save runs on an AsyncTask, so init returns before the write finishes.
                new SaveTask().execute( context );
            }
        }
    }

    /**
     * Runs writeInXml off the calling thread with the first Context passed to execute. That
     * Context is handed on to onPostExecute, which runs on the main thread and only logs.
     */
    public static class SaveTask extends AsyncTask<Context, Void, Context>
    {

        protected Context doInBackground( Context... contexts )
        {
            // execute has to be given at least one Context, or this index is out of range.
            XMLUtil.writeInXml( contexts[0] );
            return contexts[0];
        }

        protected void onPostExecute( Context context )
        {
            Log.i( Constants.LOG_TAG, "data updated" );
        }
    }

}
