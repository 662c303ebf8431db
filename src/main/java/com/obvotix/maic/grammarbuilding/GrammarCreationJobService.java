/*
 * Compiles one grammar per scheduled job. startBuildingGrammar schedules a job that carries only
 * the grammar index. onStartJob looks that grammar up in the factory's grammar builder, writes its
 * BNF file and derives the FCF output path. What it does next depends on the recognizer state: it
 * either starts compilation or schedules the same job again. Compilation results come back later
 * through onCreateGrammarFinished.
 */
package com.obvotix.maic.grammarbuilding;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.PersistableBundle;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.obvotix.maic.core.App;
import com.obvotix.maic.core.MaicFactory;
import com.obvotix.maic.utilities.Flog;
import com.obvotix.voicerecognition.RecognitionWrapper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
public class GrammarCreationJobService extends JobService implements RecognitionWrapper.GrammarCreationListener {
    private static final String ACTION_BUILD_NUANCE_GRAMMAR = "com.obvotix.maic.action.grammarbuilding_BUILD_NUANCE_GRAMMAR";
    private static final String EXTRA_GRAMMAR_INDEX = "com.obvotix.maic.action.grammarbuilding.extra.GRAMMAR_INDEX";

    private RecognitionWrapper mRecognitionWrapper;
    /**
     * Static, so it is shared with every instance and filled by startBuildingGrammar with the most
     * recent grammar for each index. onStartJob reads from the grammar builder instead of this
     * map.
     */
    private static Map<Integer, INuanceGrammar> mGrammars;
    private static Context mContext;

    public  static boolean allow_download;

    /**
     * The job ID is 1003 plus the index, so index 2 gives ID 1005. Scheduling the same index again
     * therefore targets the same job rather than adding a second one.
     */
    public static void startBuildingGrammar(Context context, int grammarIndex, INuanceGrammar grammar) {
        if (mGrammars == null) {
            mGrammars = new HashMap<>();
        }

        mGrammars.put(grammarIndex, grammar);
        mContext = context;

        PersistableBundle persistableBundle = new PersistableBundle();
        persistableBundle.putInt(EXTRA_GRAMMAR_INDEX, grammarIndex);

        // One job ID per grammar index, so a newly scheduled job replaces only a pending one for the same grammar
        ComponentName serviceName = new ComponentName(App.getContext(), GrammarCreationJobService.class);
        JobInfo.Builder jobInfoBuilder = new JobInfo.Builder(1003 + grammarIndex, serviceName).setExtras(persistableBundle);

        // The job cannot run sooner than 100 ms after scheduling and is forced to run by 500 ms,
        // with no other constraints set.
        jobInfoBuilder.setMinimumLatency(100); // set minimum latency before it can be started
        jobInfoBuilder.setOverrideDeadline(500); // set deadline - at deadline it will be started regardless of constraints set

        JobScheduler mgr = ((JobScheduler) App.getContext().getSystemService(JOB_SCHEDULER_SERVICE));
        mgr.schedule(jobInfoBuilder.build());
    }

    @Override
    public boolean onStartJob(JobParameters params) {

        Log.e("GrammarCreationJobService", "Please note that I started");

        MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL, "grammarBuilding", "GrammarCreationService onHandleIntent() entered", Flog.Priority.DEBUG);
        if (params != null) {
                // The listener is registered once per service instance, so later jobs on the same
                // instance reuse the wrapper.
                if (mRecognitionWrapper == null) {
                    mRecognitionWrapper = RecognitionWrapper.getInstance();
                    mRecognitionWrapper.setGrammarCreationListener(this);
                }

                // A job without the index extra gets -1 and does no work before finishing.
                int grammarIndex = params.getExtras().getInt(EXTRA_GRAMMAR_INDEX, -1);
                if (grammarIndex != -1) {
                    INuanceGrammar grammar = MaicFactory.instance().getGrammarBuilder().getGrammar(grammarIndex);
                    if (grammar != null) {

                    // A null path means no BNF file was produced, and the job finishes without
                    // compiling.
                    String grammarFilePath = grammar.generateBnfFile();
                    if (grammarFilePath != null) {

                    String bnfSuffix = ".bnf";
                    String fcfSuffix = ".fcf";
                    // Replaces the last four characters with ".fcf", so "/data/contacts.bnf"
                    // becomes "/data/contacts.fcf". This assumes the returned path ends in ".bnf".
                    String fcfFilePath = grammarFilePath.substring(0, grammarFilePath.length() - bnfSuffix.length()) + fcfSuffix;


                    String acoustic_model_name = MaicFactory.instance().getContactPhonetics().getAcousticModelName();
                    String clc_name = MaicFactory.instance().getContactPhonetics().getClcName();



                        Log.i("grammarTrace", "grammar "  + fcfFilePath + " try to create ");
                        Log.i("file","clc name = " + clc_name);
                    Log.i("file","acoustic name = " + acoustic_model_name);

                        // Both model files are resolved under the app's private files directory,
                        // using names supplied by the contact phonetics component.
                        File fAcousticModel = new File (App.getContext().getFilesDir(),acoustic_model_name);
                        File fClc = new File (App.getContext().getFilesDir(), clc_name);

                    if (fAcousticModel.exists()) {

                    }

                    if (fClc.exists()) {

                    }

                    // An empty clc file is removed together with the acoustic model.
                    Log.i("file", "clc file size = " + fClc.length());
                    Log.i("file", "acoustic file size = " + fAcousticModel.length());

                    // File.length() also returns 0 for a file that does not exist, so a missing
                    // clc file removes the acoustic model as well.
                    if (fClc.length() == 0) {
                        fClc.delete();
                        fAcousticModel.delete();
                    }



                        if (mRecognitionWrapper != null) {
                        // Only an uninitialized recognizer receives createGrammar. It is given the
                        // BNF input, the FCF output and both model paths, and the outcome arrives
                        // in onCreateGrammarFinished.
                        if (mRecognitionWrapper.getState() == RecognitionWrapper.State.UNINITIALIZED) {
                                MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL, "grammarBuilding", "GrammarCreationService onHandleIntent() entered mRecognitionWrapper.createGrammar() is called", Flog.Priority.DEBUG);
                                mRecognitionWrapper.createGrammar(grammarFilePath, fcfFilePath, fAcousticModel.getAbsolutePath(), fClc.getAbsolutePath());

                    } else if (mRecognitionWrapper.getState() == RecognitionWrapper.State.IDLE) {
                        // An idle recognizer is torn down and the job is scheduled again, so
                        // compilation is attempted on a later run rather than now.
                        mRecognitionWrapper.destroyVoiceRecognizer();
                        MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL, "grammarBuilding", "GrammarCreationService onHandleIntent() entered and because RecognitionWrapper is not uninitialized calls again startbuilding()", Flog.Priority.DEBUG);
                        startBuildingGrammar(this, grammarIndex, grammar);
                    } else if (mRecognitionWrapper.getState() == RecognitionWrapper.State.RECOGNIZING) {
                        MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL, "grammarBuilding", "GrammarCreationService onHandleIntent() entered and because RecognitionWrapper is not uninitialized calls again startbuilding()", Flog.Priority.DEBUG);
                        // While recognition is running the job is only rescheduled, which repeats
                        // every run until the state changes. Any other state drops the request.
                        startBuildingGrammar(this, grammarIndex, grammar);
                    }
                }
                    }
                    }
            }
        }
        // Let system know we're done
        jobFinished(params, false);
        // The job is reported finished as soon as this method returns, even if compilation is
        // still running inside the recognizer.
        return false;

    }

    @Override
    public void onCreateGrammarFinished(boolean success, String grammarToCompile) {
        // Called by RecognitionWrapper once a createGrammar call ends; it only logs the outcome
        // and the grammar name.
        MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL, "grammarBuilding", "GrammarCreationService onCreateGrammarFinished with success = " + success + " for grammar=" + grammarToCompile, Flog.Priority.DEBUG);
        Log.i("grammarTrace", "grammar "  + grammarToCompile + " created " + success);
    }


    /**
     * Returning true asks the system to reschedule the job if it is stopped before finishing.
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        // Here we don't want to restart the job after it stopped: return false
        // Here we want to restart the Job is it stops: return true
        return true;
    }
}
