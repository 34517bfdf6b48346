/*
 * Shows a splash layout, then after 1.5 seconds opens MainAct and closes itself. onCreate posts a
 * delayed message to the Handler, handleMessage starts the next screen when the message code
 * matches, and onDestroy removes the message if it has not run yet.
 */
package com.alrirex.btcamping.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alrirex.btcamping.R;
import com.alrirex.btcamping.utils.PermissionCheck;

public class IntroAct extends Activity {

    private final int HANDLER_WHAT_NEXTPAGE=0;
    /**
     * The delay is in milliseconds: 1500 ms gives the 1.5-second splash.
     */
    private final int HANDLER_DELEYTIME=1500;
    Handler handlerNextPage = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == HANDLER_WHAT_NEXTPAGE){
                doNextActivity();
            }
            super.handleMessage(msg);
        }
    };
    PermissionCheck permissionCheck;

    public IntroAct(){
        permissionCheck=new PermissionCheck();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_intro);
        doStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash early drops the pending page change.
        handlerNextPage.removeMessages(HANDLER_WHAT_NEXTPAGE);
    }

    private void doStart(){
        handlerNextPage.sendEmptyMessageDelayed(HANDLER_WHAT_NEXTPAGE, HANDLER_DELEYTIME);
    }

    private void doNextActivity(){
        Intent intent = new Intent(this,MainAct.class);
        startActivity(intent);
        // Finishing here means Back from MainAct does not return to the splash.
        finish();
    }

}
