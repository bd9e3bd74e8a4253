/*
 * Every 500 ms, moves the activity's shared scanStep up by 1 toward its progress value and updates
 * progressBar. The test comes before the step, so with progress 50 and scanStep 50 the loop ends
 * at 51.
 */
package com.syvitix.mobile.activity;

class ScanProgressSlowRunner implements Runnable {
    final OneKeyScanActivity activity;

    ScanProgressSlowRunner(OneKeyScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        while (this.activity.scanStep <= this.activity.progress) {
            this.activity.scanStep = this.activity.scanStep + 1;
            this.activity.progressBar.setProgress(this.activity.scanStep);
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
