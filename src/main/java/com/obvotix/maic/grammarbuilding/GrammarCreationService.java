/*
 * Builds one grammar per request, choosing the mechanism by platform level. startBuildingGrammar
 * stores the grammar in a static map keyed by its index. Below API 24 it starts this
 * IntentService, whose onHandleIntent runs on a worker thread. From API 24 it schedules
 * GrammarCreationJobService instead. onHandleIntent reads the grammar back from the map, writes
 * its BNF file and then compiles or retries based on the recognizer state.
 */
package com.obvotix.maic.grammarbuilding;

import android.app.IntentService;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PersistableBundle;
import android.util.Log;

import com.obvotix.maic.core.App;
import com.obvotix.maic.core.MaicFactory;
import com.obvotix.maic.utilities.Flog;
import com.obvotix.voicerecognition.RecognitionWrapper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class GrammarCreationService extends IntentService implements RecognitionWrapper.GrammarCreationListener{
    private static final String ACTION_BUILD_NUANCE_GRAMMAR = "com.obvotix.maic.action.grammarbuilding_BUILD_NUANCE_GRAMMAR";
    private static final String EXTRA_GRAMMAR_INDEX = "com.obvotix.maic.action.grammarbuilding.extra.GRAMMAR_INDEX";

    private RecognitionWrapper mRecognitionWrapper;
    /**
     * Shared by all instances. onHandleIntent can only find grammars placed here by
     * startBuildingGrammar in the same process, and a null map means no work is done.
     */
    private static Map<Integer, INuanceGrammar> mGrammars;
    private static Context mContext;

    public  static boolean allow_download;

    public GrammarCreationService(String name) {
        super(name);
    }
    public GrammarCreationService() {
        super("GrammarCreationService");
    }

    /**
     * The grammar is stored before any intent or job is issued, so the handler can find it by
     * index.
     */
    public static void startBuildingGrammar(Context context, int grammarIndex, INuanceGrammar grammar) {

        if (mGrammars == null) {
            mGrammars = new HashMap<>();
        }

        mGrammars.put(grammarIndex, grammar);
        Intent intent = new Intent(context, GrammarCreationService.class);
        intent.setAction(ACTION_BUILD_NUANCE_GRAMMAR);
        intent.putExtra(EXTRA_GRAMMAR_INDEX, grammarIndex);


        mContext = context;

        // On levels below 24 the intent starts this service directly and carries the index as an
        // int extra.
        if (Build.VERSION.SDK_INT < 24) {
            context.startService(intent);
        } else {

            PersistableBundle persistableBundle = new PersistableBundle();
            persistableBundle.putInt(EXTRA_GRAMMAR_INDEX, grammarIndex);

            // every grammar index gets its own job ID, so several jobs can be scheduled at the same time.
            ComponentName serviceName = new ComponentName(App.getContext(), GrammarCreationJobService.class);
            // Jobs scheduled here use IDs from 1200 plus the index, so index 3 gives 1203. This
            // differs from the 1003 range used by GrammarCreationJobService's own scheduling.
            JobInfo.Builder jobInfoBuilder = new JobInfo.Builder(1200+grammarIndex, serviceName).setExtras(persistableBundle);

            // These jobs may start after 10 ms and must start by 200 ms, which is tighter than the
            // timing the job service uses for its own retries.
            jobInfoBuilder.setMinimumLatency(10); // set minimum latency before it can be started
            jobInfoBuilder.setOverrideDeadline(200); // set deadline - at deadline it will be started regardless of constraints set

            JobScheduler mgr = ((JobScheduler) App.getContext().getSystemService(JOB_SCHEDULER_SERVICE));
            mgr.schedule(jobInfoBuilder.build());
        }
}


    @Override
    protected void onHandleIntent(Intent intent) {
        MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL, "grammarBuilding", "GrammarCreationService onHandleIntent() entered", Flog.Priority.DEBUG);
        if (intent != null) {
            final String action = intent.getAction();
            // Intents with any other action are ignored.
            if (ACTION_BUILD_NUANCE_GRAMMAR.equals(action)) {
                if (mRecognitionWrapper == null) {
                    mRecognitionWrapper = RecognitionWrapper.getInstance();
                    mRecognitionWrapper.setGrammarCreationListener(this);
                }

                // A missing index extra yields -1, so the request is skipped.
                int grammarIndex = intent.getIntExtra(EXTRA_GRAMMAR_INDEX, -1);
                if (grammarIndex != -1) {
                    if (mGrammars != null) {
                        INuanceGrammar grammar = mGrammars.get(grammarIndex);
                        if (grammar == null)
                            return;

                        // generateBnfFile must return a path ending in ".bnf". A null return stops
                        // this request.
                        String grammarFilePath = grammar.generateBnfFile();
                        if (grammarFilePath == null)
                            return;

                        String bnfSuffix = ".bnf";
                        String fcfSuffix = ".fcf";
                        // Swaps the four-character ".bnf" suffix for ".fcf", for example
                        // "a/names.bnf" becomes "a/names.fcf".
                        String fcfFilePath = grammarFilePath.substring(0, grammarFilePath.length() - bnfSuffix.length()) + fcfSuffix;

                        Log.i("xgrammarTrace", "grammar "  + fcfFilePath + " try to create ");

                        // Unlike the job service, this path never deletes an empty clc file. It
                        // only logs the file sizes.
                        File fAcousticModel = new File (App.getContext().getFilesDir(),MaicFactory.instance().getContactPhonetics().getAcousticModelName());
                        File fClc = new File (App.getContext().getFilesDir(), MaicFactory.instance().getContactPhonetics().getClcName());

                        Log.i("file", "clc name = " + MaicFactory.instance().getContactPhonetics().getClcName());
                        Log.i("file", "acoustic name = " + MaicFactory.instance().getContactPhonetics().getAcousticModelName());

                        Log.e("file", "clc file size = " + fClc.length());
                        Log.e("file", "acoustic file size = " + fAcousticModel.length());


                            if (mRecognitionWrapper != null) {
                                // Compilation starts only when the recognizer is uninitialized,
                                // and its result comes back through onCreateGrammarFinished.
                                if (mRecognitionWrapper.getState() == RecognitionWrapper.State.UNINITIALIZED) {

                                    MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL, "grammarBuilding", "GrammarCreationService onHandleIntent() entered mRecognitionWrapper.createGrammar() is called", Flog.Priority.DEBUG);
                                    mRecognitionWrapper.createGrammar(grammarFilePath, fcfFilePath, fAcousticModel.getAbsolutePath(), fClc.getAbsolutePath());

                        } else if (mRecognitionWrapper.getState() == RecognitionWrapper.State.IDLE) {
                            // An idle recognizer is destroyed and the request is issued again.
                            // Below API 24 that queues a new intent behind this one, and from API
                            // 24 it becomes a job.
                            mRecognitionWrapper.destroyVoiceRecognizer();
                            MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL, "grammarBuilding", "GrammarCreationService onHandleIntent() entered and because RecognitionWrapper is not uninitialized calls again startbuilding()", Flog.Priority.DEBUG);
                            startBuildingGrammar(this, grammarIndex, grammar);
                        } else if (mRecognitionWrapper.getState() == RecognitionWrapper.State.RECOGNIZING) {
                            MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL, "grammarBuilding", "GrammarCreationService onHandleIntent() entered and because RecognitionWrapper is not uninitialized calls again startbuilding()", Flog.Priority.DEBUG);
                            // During recognition the request is re-issued unchanged, so it keeps
                            // cycling until the state changes. Any other state drops it.
                            startBuildingGrammar(this, grammarIndex, grammar);
                        }
                    }
                }
            }
        }
        }
    }

    @Override
    public void onCreateGrammarFinished(boolean success, String grammarToCompile) {
        // The recognizer's completion callback; it only logs whether compilation succeeded and for
        // which grammar.
        MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL, "grammarBuilding", "GrammarCreationService onCreateGrammarFinished with success = " + success + " for grammar=" + grammarToCompile, Flog.Priority.DEBUG);
        Log.i("grammarTrace", "grammar "  + grammarToCompile + " created " + success);
    }
}
