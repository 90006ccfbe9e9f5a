/*
 * Finishes the given Main2Activity when run, ignoring any exception thrown by finish.
 */
package ch.pridatra.aquamap;

class FinishRunnable implements Runnable {
    final Main2Activity activity;
    FinishRunnable(Main2Activity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        try {
            activity.finish();
        } catch (Exception err)
        {}
    }
}
