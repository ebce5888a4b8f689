/*
 * Drives periodic callbacks from one shared java.util.Timer thread that ticks once a second,
 * starting one second after the class loads. Tasks join with start() and leave with stop(); each
 * of the three kinds (Second, Minite, Seconds) adds or removes itself from its own static set
 * under that set's lock and raises that set's changed flag. On each tick the timer copies every
 * flagged set into its clone and then iterates only the clones. A change made during a tick takes
 * effect on a later tick, and onInterval runs on the timer thread with no lock held.
 */
package com.cyroria.tongshi.task;

import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

public abstract class IntervalTask {
    public abstract void onInterval();

    public abstract void start();

    public abstract void stop();

    public static abstract class Second extends IntervalTask {
        @Override
        public void start() {
            synchronized (sSecondTaskList) {
                // The flag is OR-ed so that a change the timer has not yet seen stays pending even
                // when add returns false for a task already present.
                sSecondTaskListChanged = sSecondTaskList.add(this) || sSecondTaskListChanged;
            }
        }

        @Override
        public void stop() {
            synchronized (sSecondTaskList) {
                sSecondTaskListChanged = sSecondTaskList.remove(this) || sSecondTaskListChanged;
            }
        }
    }

    public static abstract class Minite extends IntervalTask {
        @Override
        public void start() {
            synchronized (sMiniteTaskList) {
                sMiniteTaskListChanged = sMiniteTaskList.add(this) || sMiniteTaskListChanged;
            }
        }

        @Override
        public void stop() {
            synchronized (sMiniteTaskList) {
                sMiniteTaskListChanged = sMiniteTaskList.remove(this) || sMiniteTaskListChanged;
            }
        }
    }

    public static abstract class Seconds extends IntervalTask {
        /**
         * Period in ticks; a value of zero makes sCount % mSeconds throw ArithmeticException on
         * the timer thread.
         */
        private int mSeconds;

        public Seconds(int seconds) {
            mSeconds = seconds;
        }

        public int getSeconds() {
            return mSeconds;
        }

        @Override
        public void start() {
            synchronized (sSecondsTaskList) {
                sSecondsTaskListChanged = sSecondsTaskList.add(this) || sSecondsTaskListChanged;
            }
        }

        @Override
        public void stop() {
            synchronized (sSecondsTaskList) {
                sSecondsTaskListChanged = sSecondsTaskList.remove(this) || sSecondsTaskListChanged;
            }
        }
    }

    static HashSet<IntervalTask> sSecondTaskList = new HashSet<IntervalTask>();
    static HashSet<IntervalTask> sMiniteTaskList = new HashSet<IntervalTask>();
    static HashSet<IntervalTask> sSecondTaskListClone = new HashSet<IntervalTask>();
    static HashSet<IntervalTask> sMiniteTaskListClone = new HashSet<IntervalTask>();
    static volatile boolean sSecondTaskListChanged = false;
    static volatile boolean sMiniteTaskListChanged = false;

    static HashSet<IntervalTask> sSecondsTaskList = new HashSet<IntervalTask>();
    static HashSet<IntervalTask> sSecondsTaskListClone = new HashSet<IntervalTask>();
    static volatile boolean sSecondsTaskListChanged = false;
    
    /**
     * Ticks since the timer started; only the timer thread changes it.
     */
    static int sCount = 0;
    static Timer sTimer = new Timer();

    static{
        sTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Incremented before the checks, so the first tick sees sCount 1 and minute tasks
                // first fire on tick 60, about 60 seconds after the class loads.
                sCount ++;
                if(sSecondTaskListChanged){
                    synchronized (sSecondTaskList) {
                        // The copy is taken under the same lock start/stop use, and the flag is
                        // cleared inside it, so a change made right after the copy raises the flag
                        // again.
                        sSecondTaskListClone = (HashSet<IntervalTask>) sSecondTaskList.clone();
                        sSecondTaskListChanged = false;
                    }
                }
                if(sMiniteTaskListChanged){
                    synchronized (sMiniteTaskList) {
                        sMiniteTaskListClone = (HashSet<IntervalTask>) sMiniteTaskList.clone();
                        sMiniteTaskListChanged = false;
                    }
                }
                if(sSecondsTaskListChanged){
                    synchronized (sSecondsTaskList) {
                        sSecondsTaskListClone = (HashSet<IntervalTask>) sSecondsTaskList.clone();
                        sSecondsTaskListChanged = false;
                    }
                }

                for(IntervalTask task : sSecondTaskListClone){
                    task.onInterval();
                }

                if(sCount % 60 == 0){
                    for(IntervalTask task : sMiniteTaskListClone){
                        task.onInterval();
                    }
                }
                {

                    for(IntervalTask task : sSecondsTaskListClone){
                        if(task instanceof Seconds){
                            Seconds secondsTask = (Seconds) task;
                            // A Seconds(5) task fires when sCount is 5, 10, 15 and so on; the
                            // instanceof check skips any entry that is not a Seconds.
                            if(sCount % secondsTask.getSeconds() == 0){
                                task.onInterval();
                            }
                        }
                    }
                }
            }
        }, 1000, 1000);
    }
}
