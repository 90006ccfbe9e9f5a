package ch.pridatra.aquamap;

class MenuFinishRunnable implements Runnable {
    final MenuActivity activity;

    MenuFinishRunnable(MenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // Finishes the activity held by the MenuActivity, not the MenuActivity itself.
            activity.activity.finish();
        } catch (Exception err) {
        }
    }
}
