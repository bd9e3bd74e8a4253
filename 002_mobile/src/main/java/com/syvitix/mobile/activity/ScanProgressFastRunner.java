/*
 * Every 100 ms, moves the activity's shared scanStep up by 2 toward its progress value and updates
 * progressBar. The test comes before the step, so with progress 50 and scanStep 50 the loop ends
 * at 52.
 */
package com.syvitix.mobile.activity;

class ScanProgressFastRunner implements Runnable {
    final OneKeyScanActivity activity;

    ScanProgressFastRunner(OneKeyScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        while (this.activity.scanStep <= this.activity.progress) {
            this.activity.scanStep = this.activity.scanStep + 2;
            this.activity.progressBar.setProgress(this.activity.scanStep);
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
