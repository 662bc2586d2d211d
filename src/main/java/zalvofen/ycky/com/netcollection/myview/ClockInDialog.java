/*
 * Shows an alert holding one prompt text and closes it from a background timer. show starts a
 * thread that, while running is true, sleeps one second and then posts a message to a Handler
 * created on the constructing thread. The handler dismisses the dialog, and dismiss clears running
 * so the loop ends.
 */
package zalvofen.ycky.com.netcollection.myview;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;

//提示对话框，显示约一秒后自动关闭
public class ClockInDialog extends AlertDialog{

    private LinearLayout contentView;
    private TextView promptView;
    private Handler handler;
    private boolean running=true;
    private Thread timerThread;
    private int dismissWhat = 1;

    public ClockInDialog(Context context,String prompt) {
        super(context);
        contentView = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_clock_in_dialog,null);
        promptView= (TextView) contentView.findViewById(R.id.tv_Prompt);
        promptView.setText(prompt);

        // The no-argument Handler binds to the Looper of the thread running the constructor, so
        // the dialog must be built on a thread with a Looper, normally the main thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only messages with what equal to dismissWhat (1) close the dialog; any other
                // message is ignored.
                if (msg.what == dismissWhat) {
                    ClockInDialog.this.dismiss();
                }
            }
        };

        timerThread = new Thread() {
            public void run() {
                super.run();
                while (running==true) {
                    try {
                        Thread.sleep(1000);
                        Message msg = handler.obtainMessage();
                        msg.what = dismissWhat;
                        handler.sendMessage(msg);
                    } catch (InterruptedException e) {
                        // An interrupt only prints the trace; the loop then checks running again
                        // and sleeps once more.
                        e.printStackTrace();
                    }
                }
            }
        };
        setView(contentView);
    }

    @Override
    public void show() {
        super.show();
        timerThread.start();
        }

    @Override
    public void dismiss() {
        super.dismiss();
        // The timer thread sees this on its next loop check, after its current sleep finishes.
        running=false;
    }
}
