/*
 * Shows a centered feedback box with a loading wheel and one label per running job, and forces a
 * reconnect when a job outlives its deadline. displayJobFeedback starts a job and records when it
 * may be shown and when it expires; jobFinished ends it. Each render re-centers the box and shows
 * it only if display is enabled and some job has passed its delay, checking deadlines in the same
 * step. jobLock guards the job map because jobs begin and end on any thread. A timeout runs every
 * job's cleanup, clears all jobs and reconnects.
 */
package com.drarevik.telrevo.android.gfx.modules;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.drarevik.telrevo.android.gfx.ApplicationModule;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.android.gfx.actors.LoadingWheel;
import com.drarevik.telrevo.android.gfx.actors.UI;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.utils.Geometry;
import com.drarevik.telrevo.clients.Client;
import com.drarevik.telrevo.clients.RankingClient;
import com.drarevik.telrevo.utils.Logs;
import com.drarevik.telrevo.utils.Pair;
import com.drarevik.telrevo.utils.functional.Proc2;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class JobManager extends ApplicationModule<RankingClient> {

    public static final int DESCRIPTION_SIZE = 24;
    public static final long DEFAULT_DELAY = 0;
    /**
     * Thirty seconds, in milliseconds.
     */
    public static final long DEFAULT_TIMEOUT = 30000;

    private Table feedbackBox;
    private VerticalGroup messageBox;

    private Lock jobLock = new ReentrantLock();
    /**
     * first is the epoch time in ms after which the box may show (now plus delay); second is the
     * deadline (now plus timeout). Identity keys make each Job object its own entry.
     */
    private Map<Job, Pair<Long, Long>> jobs = new IdentityHashMap<Job, Pair<Long, Long>>(); // not thread safe, wrap with jobLock
    /**
     * While false, render short-circuits before updateJobs, so deadlines are not checked either.
     */
    private boolean displayEnabled = true;

    public JobManager(PSApplication<? extends RankingClient> application) {
        super(application);
    }

    @Override
    public void create() {
        messageBox = new VerticalGroup();

        feedbackBox = new Table() {
            @Override public Actor hit(float x, float y, boolean touchable) {
                // Ignores the coordinates. While visible the box reports itself hit for any point
                // that reaches it, taking touches in place of actors behind it; while hidden it
                // takes none.
                return isVisible() ? feedbackBox : null;
            }
        };
        feedbackBox.setBackground(PSAssets.assets().common.feedbackBox.drawable());
        feedbackBox.defaults().expand();
        feedbackBox.add(new LoadingWheel());
        feedbackBox.row();
        feedbackBox.add(messageBox);
        feedbackBox.pack();

        // render acts only once the box has a parent, so nothing happens before create.
        getApplication().getScreenManager().getStickyGroup().addActor(feedbackBox);
    }

    @Override
    public void render(float delta) {
        if (feedbackBox != null && feedbackBox.hasParent()) {
            Geometry.center(feedbackBox);
            feedbackBox.setVisible(isDisplayEnabled() && updateJobs());
            // Keeps the box above actors later added to the same group.
            feedbackBox.toFront();
        }
    }

    public boolean isDisplayEnabled() {
        return displayEnabled;
    }

    public void setDisplayEnabled(boolean enabled) {
        this.displayEnabled = enabled;
    }

    public boolean hasJobsRunning() {
        jobLock.lock();
        try {
            return jobs.size() > 0;
        } finally {
            jobLock.unlock();
        }
    }

    public boolean isJobRunning(Job job) {
        jobLock.lock();
        try {
            // A null job is never running. Lookup is by identity, so only the exact Job returned
            // counts.
            return job != null && jobs.keySet().contains(job);
        } finally {
            jobLock.unlock();
        }
    }

    public Job displayJobFeedback(String key, String description) {
        return displayJobFeedback(key, description, DEFAULT_DELAY, DEFAULT_TIMEOUT);
    }

    public Job displayJobFeedback(String key, String description, Proc2<Job, Job> cleanup) {
        return displayJobFeedback(key, description, DEFAULT_DELAY, DEFAULT_TIMEOUT, cleanup);
    }

    public Job displayJobFeedback(String key, String description, long delay) {
        return displayJobFeedback(key, description, delay, DEFAULT_TIMEOUT);
    }

    public Job displayJobFeedback(String key, String description, long delay, Proc2<Job, Job> cleanup) {
        return displayJobFeedback(key, description, delay, DEFAULT_TIMEOUT, cleanup);
    }

    public Job displayJobFeedback(String key, String description, long delay, long timeoutMs) {
        return displayJobFeedback(key, description, delay, timeoutMs, null);
    }

    public Job displayJobFeedback(String key, String description, long delay, long timeoutMs, Proc2<Job, Job> cleanup) {
        jobLock.lock();
        try {
            // Each call creates a new Job, so jobs with equal keys never merge. For example, delay
            // 500 and timeout 30000 started at time t show after t+500 and expire at t+30000.
            final Job job = new Job(key, cleanup);
            job.label = UI.newLabel(description, PSAssets.assets().font(DESCRIPTION_SIZE), PSAssets.Colors.DARK_BLUE);
            // Jobs begin and end on any thread; the box is acted on the rendering thread, so its
            // children change there.
            getApplication().getThreadHelper().runOnRenderingThread(new Runnable() {
                @Override public void run() { messageBox.addActor(job.label); }
            });
            log(Logs.Level.DBG, "Begin %s", job);
            jobs.put(job, new Pair<Long, Long>(System.currentTimeMillis() + delay, System.currentTimeMillis() + timeoutMs));
            return job;
        } finally {
            jobLock.unlock();
        }
    }

    public void jobFinished(Job job) {
        if (job != null) {
            log(Logs.Level.DBG, "End %s", job);
            getApplication().getThreadHelper().runOnRenderingThread(new Runnable() {
                @Override public void run() { messageBox.removeActor(job.label); }
            });
            boolean removed;
            jobLock.lock();
            try {
                // Only the call that actually removes the job runs its cleanup. Finishing twice,
                // or after a timeout cleared it, runs cleanup no further time.
                removed = jobs.remove(job) != null;
            } finally {
                jobLock.unlock();
            }
            if (removed) {
                // A null second argument tells cleanup this was a normal finish, not a timeout. It
                // runs outside the lock.
                job.cleanup(null);
            }
        }
    }

    private boolean updateJobs() {
        // True when any job has passed its delay. For example, two jobs where only one is past its
        // delay and neither has expired give true.
        boolean makeVisible = false;
        jobLock.lock();
        try {
            for (Map.Entry<Job, Pair<Long, Long>> entry : jobs.entrySet()) {
                long delay = entry.getValue().first;
                if (delay <= System.currentTimeMillis()) {
                    makeVisible = true;
                }
                long timeout = entry.getValue().second;
                if (timeout <= System.currentTimeMillis()) {
                    // Returns at once, since jobTimedOut has cleared the map this loop is
                    // iterating.
                    jobTimedOut(entry.getKey());
                    return false;
                }
            }
            return makeVisible;
        } finally {
            jobLock.unlock();
        }
    }

    private void clearJobs() {
        jobLock.lock();
        // The lock is reentrant, so this works when reached from updateJobs, which already holds
        // it.
        try {
            jobs.clear();
            messageBox.clear();
        } finally {
            jobLock.unlock();
        }
    }

    private void jobTimedOut(Job timeoutJob) {
        // Runs with jobLock held, through updateJobs, which is what makes iterating jobs here
        // consistent.
        log(Logs.Level.ERR, "Job timeout: %s", timeoutJob);

        Client client = getApplication().getClient();
        if (client != null) {
            client.debugHandlers(Logs.Level.CRIT);
        } else {
            log(Logs.Level.ERR, "<no client>");
        }

        for (Job job : jobs.keySet()) {
            // Each job's cleanup, including the expired job's own, receives itself and the expired
            // job.
            job.cleanup(timeoutJob);
        }
        clearJobs();
        getApplication().getConnectionManager().forceReconnect();
    }

    /**
     * The label is set by displayJobFeedback after construction. Jobs are compared by identity, as
     * the map keys demand.
     */
    public static class Job {
        private Label label;
        private String key;
        private Proc2<Job, Job> cleanup;

        private Job(String key, Proc2<Job, Job> cleanup) {
            this.key = key;
            this.cleanup = cleanup;
        }

        public String getKey() {
            return key;
        }

        private void cleanup(Job timeoutJob) {
            if (cleanup != null) {
                cleanup.exec(this, timeoutJob);
            }
        }

        @Override
        public String toString() {
            return "Job { " + key + " }";
        }

    }

}
