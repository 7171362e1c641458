/*
 * Sleeps off the main thread for the number of milliseconds given as the first argument, then
 * calls listener.onComplete on the main thread. With no argument it returns false and the listener
 * is not called. An interrupted sleep still returns true.
 */
package app.delay;

import android.os.AsyncTask;

public class SleepTask extends AsyncTask<Integer, Void, Boolean> {

    public SleepTask(CompleteListener listener){
        super();
        this.listener = listener;
    }

    public interface CompleteListener {
        void onComplete();
    }

    public CompleteListener listener;

    @Override
    public Boolean doInBackground(Integer... integers) {
        if (integers.length==0) return false;
        try {
            Thread.sleep(integers[0]);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        if (aBoolean) {
            listener.onComplete();
        }
    }
}
