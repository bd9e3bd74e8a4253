/*
 * Spins the round progress bar until the scan is finished or the activity's progress reaches 100.
 * Every 100 ms its own counter steps 20, 40 and so on up to 340, then wraps, independent of the
 * real progress.
 */
package com.syvitix.mobile.activity;

class ScanProgressAnimator implements Runnable {
    final OneKeyScanActivity activity;
    int progress;

    ScanProgressAnimator(OneKeyScanActivity activity) {
        this.activity = activity;
        this.progress = 20;
    }

    @Override
    public void run() {
        while (!this.activity.finished && this.activity.progress < 100) {
            this.activity.roundProgressBar.setProgress(this.progress);
            this.progress += 20;
            // For example, 340 + 20 gives 360, which resets the counter to 20.
            if (this.progress >= 360)
                this.progress = 20;

            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
