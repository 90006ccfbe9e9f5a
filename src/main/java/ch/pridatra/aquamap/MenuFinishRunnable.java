/*
 * Finishes the given MenuActivity when run, ignoring any exception thrown by finish.
 */
package ch.pridatra.aquamap;

class MenuFinishRunnable implements Runnable {
    final MenuActivity activity;

    MenuFinishRunnable(MenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.finish();
        } catch (Exception err) {
        }
    }
}
