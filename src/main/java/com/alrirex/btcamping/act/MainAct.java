/*
 * Drives a Bluetooth LED lamp from one screen: power, colour mode, brightness, SOS blink and a
 * five-minute auto-off timer each update on-screen images and send a command, through BLESendData
 * over BluetoothLeService's GATT when m_isBLE is set, otherwise through BTSendData over
 * LEDBTService. The device comes from the search screen's result, stored in SharedPref; connectLED
 * checks location permission and starts ScanThread, and seeing the saved address binds the BLE
 * service or opens a classic link. ACL broadcasts then set isConnected, which onClick requires for
 * every button but search. The flags m_isPower, m_isSos and m_isTimer are shared by all handlers,
 * and powerOFF clears them together.
 */
package com.alrirex.btcamping.act;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.alrirex.btcamping.R;
import com.alrirex.btcamping.bluetooth.BLESendData;
import com.alrirex.btcamping.bluetooth.BTSendData;
import com.alrirex.btcamping.bluetooth.BluetoothLeService;
import com.alrirex.btcamping.bluetooth.LEDBTService;
import com.alrirex.btcamping.utils.CommonLog;
import com.alrirex.btcamping.utils.PermissionCheck;
import com.alrirex.btcamping.utils.SharedPref;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.TimerTask;

public class MainAct extends Activity  implements View.OnClickListener, android.view.View.OnLongClickListener {
	
	static final String Tag = "savana";
	/**
	 * 5 × 60 × 1000 = 300000 ms, the delay runTimer is posted with when the timer button starts
	 * the timer.
	 */
	static final int TIMER_TIME = 1000*60*5; //5분 
	ImageView iv_light_yellow;
	ImageView iv_light_white;
	ImageView iv_center_logo;
	ImageView iv_txt_light;
	ImageView iv_light_level;
	
	ImageButton ib_power;
	ImageButton ib_light_1;
	ImageButton ib_light_2;
	ImageButton ib_light_3;
	ImageButton ib_light_level_high;
	ImageButton ib_light_level_low;
	ImageButton ib_sos;
	ImageButton ib_timer;
	ImageButton ib_bluetooth;

	/**
	 * SOS also sets m_isPower, so while SOS blinks a power press takes the off branch; powerOFF
	 * resets all three flags at once.
	 */
	boolean m_isPower=false;
	boolean m_isSos=false;
	boolean m_isTimer=false;
	Thread m_thread=null;
	TimerTask m_timerTask=null;
	/**
	 * Blink phase of the SOS loop: false means the next runSOS tick shows both lights, true means
	 * it hides them.
	 */
	boolean m_isPlaySos = false;

	/**
	 * Non-null only while SOS blinks or the timer counts; runSOS and runTimer test for null, so
	 * removing the callback and nulling the handler is what stops each of them.
	 */
	Handler m_Handler=null;
	Handler m_TimerHandler=null;

	int m_nLightLv = 10;  //빛 밝기 조정값 10~90
	/**
	 * Set only by ACL_CONNECTED for the saved address and cleared only by ACL_DISCONNECTED for it;
	 * while false onClick refuses every button but search, and onStart tries to reconnect.
	 */
	private boolean isConnected = false;	//단말기 장치와 연결되었는지 여부.
	IntentFilter filter = new IntentFilter();

	private BluetoothAdapter m_BluetoothAdapter = null;

	public String m_strDeviceName = "";
	public String m_strDeviceAddress = ""; 
	/**
	 * Static, so a service reference outlives one instance of this screen; the BLE one is filled
	 * in by serviceConnection, the classic one by mReceiver.
	 */
	private static BluetoothLeService m_BleService = null;
	private static LEDBTService m_LEDBTService = null;
	public boolean m_isBLE = true;  //BLE 방식 장치이면 TRUE, 클래식방식 장치이면 FALSE

	ScanThread m_ScanThread = null;

	/**
	 * Request code for the search screen; onActivityResult connects only on RESULTCODE_SEARCH_OK,
	 * and any other result code, the fail code included, is ignored.
	 */
	static final int REQUESTCODE_SEARCH_BLUETOOTH = 1;
	static final int RESULTCODE_SEARCH_OK = 100;
	static final int RESULTCODE_SEARCH_FAIL = 101;

	/**
	 * Permission codes still missing, rebuilt by each selfCheckPermmision call and reused when the
	 * consent dialog asks again.
	 */
	ArrayList<Integer> permissions = null;

	//==============================================================================================
	//예상치 못한 오류 발생 시 error 저장해 두는 방법
	private Thread.UncaughtExceptionHandler defaultUEH;
	/**
	 * Writes the stack trace of an uncaught exception to a text file at the root of external
	 * storage, then hands the exception to the handler that was in place before, so the platform's
	 * normal crash handling still runs. As the default handler it receives exceptions from every
	 * thread of the process, not only this screen's.
	 */
	private Thread.UncaughtExceptionHandler _unCaughtExceptionHandler = 
			new Thread.UncaughtExceptionHandler() {

		@Override
		public void uncaughtException(Thread thread, Throwable ex) {

			String stLogPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/BTCamping_SCanActLog.txt";

			try {
				File oLogFile = new File(stLogPath);
				if(oLogFile.exists())
				{
					// Deleting first means the file holds only the latest crash.
					oLogFile.delete();
				}

				oLogFile.createNewFile();
				PrintWriter txtFileWrtr = new PrintWriter(new FileOutputStream(stLogPath));
				ex.printStackTrace(txtFileWrtr);
				txtFileWrtr.close();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Reached after an IOException too, since those are only printed, so a failed log
			// write still lets the crash proceed.
			defaultUEH.uncaughtException(thread, ex);
		}

	};
	//==============================================================================================

	//sos 신호 발생 스레드
	Runnable runSOS = new Runnable() {		
		@Override
		public void run() {
			if(m_Handler!=null){
				// Re-posting before the toggle keeps the blink going every 200 ms, so one on-off
				// cycle takes 400 ms. powerOFF removes the pending tick and nulls m_Handler, so
				// the loop ends there.
				m_Handler.postDelayed(runSOS, 200);
				if(m_isPlaySos==false)
				{
					iv_light_yellow.setVisibility(View.VISIBLE);
					iv_light_white.setVisibility(View.VISIBLE);
					m_isPlaySos=true;
				}
				else 
				{
					iv_light_yellow.setVisibility(View.INVISIBLE);
					iv_light_white.setVisibility(View.INVISIBLE);
					m_isPlaySos=false;
				}
			}
			else {
				// With no handler left, a stray tick leaves both lights hidden and does not
				// re-post itself.
				iv_light_yellow.setVisibility(View.INVISIBLE);
				iv_light_white.setVisibility(View.INVISIBLE);
			}
		}
	};

	//5분 타이머(배터리 자동 OFF)
	Runnable runTimer = new Runnable() {
		@Override
		public void run() {
			// Cancelling the timer or powering off removes this callback and nulls m_TimerHandler,
			// so a timer started later still runs its full 5 minutes.
			if(m_TimerHandler!=null){
				//타이머 시간 만큼 기다린후 배터리 자동 OFF
				powerOFF();
			}
		}
	};

	//블루투스 search activity 로 이동 클릭(장치추가 버튼)
	@Override
	public void onClick(View v) {
		// The search needs no connection, so this button returns before the check below.
		if( v.getId() == R.id.ib_bluetooth){
			// The chosen device comes back in onActivityResult under this request code.
			Intent intent = new Intent(this, BluetoothSearchAct.class);
			startActivityForResult(intent, REQUESTCODE_SEARCH_BLUETOOTH);
			return;
		}

		if(isConnected == false){
			Toast.makeText(this, getString(R.string.req_connect), Toast.LENGTH_SHORT).show();
			return;
		}
		
		if( v.getId() == R.id.ib_power ) {
			// Turning on starts at brightness 10, matching the light_level_1 image that powerON
			// sets, and sends the on command followed by that level; a leftover timer flag is
			// cleared first.
			if( m_isPower == false ) {
				if(m_isTimer == true){
					m_isTimer=false;
					ib_timer.setSelected(false);
				}
				powerON();
				m_nLightLv=10;
				if(m_isBLE){
					BLESendData.sendLEDOn(m_BleService.getBLEGatt());
					BLESendData.sendLEDLight(m_BleService.getBLEGatt(), m_nLightLv);
				}
				else {
					BTSendData.sendLEDOn(m_LEDBTService);
					BTSendData.sendLEDLight(m_LEDBTService, m_nLightLv);
				}
			
			}
			else {
				// Off stops any SOS blink or pending timer through powerOFF and resets the level
				// so the next power-on starts from 10.
				powerOFF();
				m_nLightLv=10;
				if(m_isBLE)
					BLESendData.sendLEDOff(m_BleService.getBLEGatt());
				else
					BTSendData.sendLEDOff(m_LEDBTService);
			} 
		}
		else if( v.getId() == R.id.ib_light_1 ) {
			// Mode 1 (both lights) stays usable while the timer runs, whereas modes 2 and 3 and
			// the brightness keys return in timer mode; during SOS every mode key is ignored.
			if(m_isSos==true) return;
			if( m_isPower == true || m_isTimer )
			{		
				iv_light_yellow.setVisibility(View.VISIBLE);
				iv_light_white.setVisibility(View.VISIBLE);
				ib_light_1.setBackgroundResource(R.drawable.bt_light_1_on);
				ib_light_2.setBackgroundResource(R.drawable.bt_light_2);
				ib_light_3.setBackgroundResource(R.drawable.bt_light_3);
				
				if(m_isBLE)
					BLESendData.sendLEDWYLed(m_BleService.getBLEGatt());
				else
					BTSendData.sendLEDWYLed(m_LEDBTService);
			}
		}
		else if( v.getId() == R.id.ib_light_2 ) {
			if(m_isSos==true || m_isTimer==true) return;
			if( m_isPower == true )
			{		
				// Mode 2 shows only the yellow light; mode 3 below shows only the white one.
				iv_light_yellow.setVisibility(View.VISIBLE);
				iv_light_white.setVisibility(View.INVISIBLE);
				ib_light_1.setBackgroundResource(R.drawable.bt_light_1);
				ib_light_2.setBackgroundResource(R.drawable.bt_light_2_on);
				ib_light_3.setBackgroundResource(R.drawable.bt_light_3);
				
				if(m_isBLE)
					BLESendData.sendLEDYLed(m_BleService.getBLEGatt());
				else
					BTSendData.sendLEDYLed(m_LEDBTService);
			}
		}
		else if( v.getId() == R.id.ib_light_3 ) {
			if(m_isSos==true || m_isTimer==true) return;
			if( m_isPower == true )
			{		
				iv_light_yellow.setVisibility(View.INVISIBLE);
				iv_light_white.setVisibility(View.VISIBLE);
				ib_light_1.setBackgroundResource(R.drawable.bt_light_1);
				ib_light_2.setBackgroundResource(R.drawable.bt_light_2);
				ib_light_3.setBackgroundResource(R.drawable.bt_light_3_on);
				
				if(m_isBLE)
					BLESendData.sendLEDWLed(m_BleService.getBLEGatt());
				else
					BTSendData.sendLEDWLed(m_LEDBTService);
			}
		}
		else if( v.getId() == R.id.ib_light_level_high ) {
			if(m_isSos==true || m_isTimer==true) return;
			if( m_isPower == true )
			{
				// Steps by 10 up to 90, and the image index is the level divided by 10: 40 + 10 =
				// 50 shows light_level_5. At 90 the level stays and 90 is sent again.
				if( m_nLightLv < 90 ) m_nLightLv+=10;
				if( m_nLightLv == 10 ) iv_light_level.setBackgroundResource(R.drawable.light_level_1);
				else if( m_nLightLv == 20 ) iv_light_level.setBackgroundResource(R.drawable.light_level_2);
				else if( m_nLightLv == 30 ) iv_light_level.setBackgroundResource(R.drawable.light_level_3);
				else if( m_nLightLv == 40 ) iv_light_level.setBackgroundResource(R.drawable.light_level_4);
				else if( m_nLightLv == 50 ) iv_light_level.setBackgroundResource(R.drawable.light_level_5);
				else if( m_nLightLv == 60 ) iv_light_level.setBackgroundResource(R.drawable.light_level_6);
				else if( m_nLightLv == 70 ) iv_light_level.setBackgroundResource(R.drawable.light_level_7);
				else if( m_nLightLv == 80 ) iv_light_level.setBackgroundResource(R.drawable.light_level_8);
				else if( m_nLightLv == 90 ) iv_light_level.setBackgroundResource(R.drawable.light_level_9);
								
				if(m_isBLE)
					BLESendData.sendLEDLight(m_BleService.getBLEGatt(), m_nLightLv);
				else
					BTSendData.sendLEDLight(m_LEDBTService, m_nLightLv);
			}
		}
		else if( v.getId() == R.id.ib_light_level_low ) {
			if(m_isSos==true || m_isTimer==true) return;
			if( m_isPower == true )
			{
				// Steps down by 10 but not below 10: 20 becomes 10 and shows light_level_1, and a
				// press at 10 resends 10.
				if( m_nLightLv > 10 ) m_nLightLv-=10;
				if( m_nLightLv == 10 ) iv_light_level.setBackgroundResource(R.drawable.light_level_1);
				else if( m_nLightLv == 20 ) iv_light_level.setBackgroundResource(R.drawable.light_level_2);
				else if( m_nLightLv == 30 ) iv_light_level.setBackgroundResource(R.drawable.light_level_3);
				else if( m_nLightLv == 40 ) iv_light_level.setBackgroundResource(R.drawable.light_level_4);
				else if( m_nLightLv == 50 ) iv_light_level.setBackgroundResource(R.drawable.light_level_5);
				else if( m_nLightLv == 60 ) iv_light_level.setBackgroundResource(R.drawable.light_level_6);
				else if( m_nLightLv == 70 ) iv_light_level.setBackgroundResource(R.drawable.light_level_7);
				else if( m_nLightLv == 80 ) iv_light_level.setBackgroundResource(R.drawable.light_level_8);
				else if( m_nLightLv == 90 ) iv_light_level.setBackgroundResource(R.drawable.light_level_9);
								
				if(m_isBLE)
					BLESendData.sendLEDLight(m_BleService.getBLEGatt(), m_nLightLv);
				else
					BTSendData.sendLEDLight(m_LEDBTService, m_nLightLv);
			}
		}
		else if( v.getId() == R.id.ib_sos ) {
			// SOS can only be started here; a second press does nothing, and it ends only through
			// powerOFF, reached by the power button's off branch because m_isPower is set.
			if(m_isSos==false){
				m_isSos=true;
				m_isPower=true;
				ib_power.setSelected(true);
				playSos();

				iv_center_logo.setBackgroundResource(R.drawable.logo_center_on);
				ib_sos.setSelected(true);
				if(m_isBLE)
					BLESendData.sendLEDSOS(m_BleService.getBLEGatt());
				else
					BTSendData.sendLEDSOS(m_LEDBTService);
			}
		}
		else if( v.getId() == R.id.ib_timer ) {
			// A second press cancels; removing the callback before nulling the handler keeps the
			// pending auto-off from firing later.
			if(m_isTimer==true){
				m_TimerHandler.removeCallbacks(runTimer);
				m_TimerHandler=null;
				m_isTimer=false;
				ib_timer.setSelected(false);
				if(m_isBLE)
					BLESendData.sendLEDTimerCancel(m_BleService.getBLEGatt());
				else
					BTSendData.sendLEDTimerCancel(m_LEDBTService);
			}
			else {
				// Starting the timer lights the lamp at level 10, and after TIMER_TIME (300000 ms)
				// runTimer calls powerOFF; SOS blocks starting it. Only the timer command is sent,
				// not a separate on command.
				if(m_isSos!=true && m_isTimer!=true){
					m_isTimer=true;
					ib_timer.setSelected(true);
					powerON();
					m_nLightLv=10;
					m_TimerHandler=new Handler();
					m_TimerHandler.postDelayed(runTimer, TIMER_TIME);
					if(m_isBLE)
						BLESendData.sendLEDTimerOn(m_BleService.getBLEGatt());
	     			else
						BTSendData.sendLEDTimerOn(m_LEDBTService);
				}
			}
		}
	}

	//밝기 조정 + - 길게 눌렀을때 맥스 혹은 최소로 조정됨.
	@Override
	public boolean onLongClick(View v) {
		// Long press jumps straight to 90 or 10; it is refused during SOS, when off, or in timer
		// mode, and returning false then leaves the press unconsumed.
		if(m_isSos==true) return false;
		if( m_isPower == false || m_isTimer == true ) return false;

		if( v.getId() == R.id.ib_light_level_high ) {
			m_nLightLv = 90;
			iv_light_level.setBackgroundResource(R.drawable.light_level_9);
			if(m_isBLE)
				BLESendData.sendLEDLight(m_BleService.getBLEGatt(), m_nLightLv);
			else
				BTSendData.sendLEDLight(m_LEDBTService, m_nLightLv);

			// Returning true consumes the press, so no extra one-step click follows on release.
			return true;
		}
		else if( v.getId() == R.id.ib_light_level_low ) {
			m_nLightLv = 10;
			iv_light_level.setBackgroundResource(R.drawable.light_level_1);
			if(m_isBLE)
				BLESendData.sendLEDLight(m_BleService.getBLEGatt(), m_nLightLv);
			else
				BTSendData.sendLEDLight(m_LEDBTService, m_nLightLv);

			return true;
		}
		return false;
	}

	//sos 버튼 눌렀을때 기능 실행 함수
	private void playSos(){
		// SOS clears the timer flag and button, lights both images, shows the top brightness
		// image, then starts the blink loop on a fresh handler; from here runSOS re-posts itself
		// every 200 ms.
		if(m_isTimer == true){
			m_isTimer=false;
			ib_timer.setSelected(false);
		}

		m_isPower = true;
		ib_power.setSelected(true);
		iv_light_yellow.setVisibility(View.VISIBLE);
		iv_light_white.setVisibility(View.VISIBLE);
		ib_light_1.setBackgroundResource(R.drawable.bt_light_1_on);
		ib_light_2.setBackgroundResource(R.drawable.bt_light_2);
		ib_light_3.setBackgroundResource(R.drawable.bt_light_3);

		iv_center_logo.setBackgroundResource(R.drawable.logo_center_on);
		iv_txt_light.setBackgroundResource(R.drawable.txt_light_on);
		iv_light_level.setBackgroundResource(R.drawable.light_level_9);

		m_Handler = new Handler();
		m_Handler.post(runSOS);
	}

	//전원 on
	private void powerON(){
		// Updates only the on-screen "on" state with both lights, mode 1 and level 1; it sends
		// nothing, so each caller sends its own command.
		m_isPower = true;
		ib_power.setSelected(true);
		iv_light_yellow.setVisibility(View.VISIBLE);
		iv_light_white.setVisibility(View.VISIBLE);
		ib_light_1.setBackgroundResource(R.drawable.bt_light_1_on);
		ib_light_2.setBackgroundResource(R.drawable.bt_light_2);
		ib_light_3.setBackgroundResource(R.drawable.bt_light_3);
		iv_center_logo.setBackgroundResource(R.drawable.logo_center_on);
		iv_txt_light.setBackgroundResource(R.drawable.txt_light_on);
		iv_light_level.setBackgroundResource(R.drawable.light_level_1);
	}

	//전원 off
	private void powerOFF(){
		// Removing the SOS and timer callbacks before nulling their handlers stops both loops; the
		// rest returns flags and images to the off state. No command is sent from here.
		if(m_Handler != null) m_Handler.removeCallbacks(runSOS);
		m_Handler = null;
		if(m_TimerHandler != null) m_TimerHandler.removeCallbacks(runTimer);
		m_TimerHandler = null;
		m_isTimer=false;
		ib_timer.setSelected(false);
		m_isPower=false;
		ib_power.setSelected(false);
		m_isSos=false;
		ib_sos.setSelected(false);
		m_isPlaySos=false;
		iv_light_yellow.setVisibility(View.INVISIBLE);
		iv_light_white.setVisibility(View.INVISIBLE);
		ib_light_1.setBackgroundResource(R.drawable.bt_light_1);
		ib_light_2.setBackgroundResource(R.drawable.bt_light_2);
		ib_light_3.setBackgroundResource(R.drawable.bt_light_3);
		iv_center_logo.setBackgroundResource(R.drawable.logo_center);
		iv_txt_light.setBackgroundResource(R.drawable.txt_light);
		iv_light_level.setBackgroundResource(R.drawable.light_level_0);
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_new_main);

		// Saved before replacing it so the crash handler can forward to it and onDestroy can put
		// it back.
		defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(_unCaughtExceptionHandler);

		setUi();
	}

	private void setUi(){
		ib_bluetooth = findViewById(R.id.ib_bluetooth);
		ib_bluetooth.setOnClickListener(this);

		iv_light_yellow = findViewById(R.id.iv_light_yellow);
		iv_light_white = findViewById(R.id.iv_light_white);
		iv_center_logo = findViewById(R.id.iv_center_logo);
		iv_txt_light = findViewById(R.id.iv_txt_light);
		iv_light_level = findViewById(R.id.iv_light_level);

		ib_power = findViewById(R.id.ib_power);
		ib_light_1 = findViewById(R.id.ib_light_1);
		ib_light_2 = findViewById(R.id.ib_light_2);
		ib_light_3 = findViewById(R.id.ib_light_3);
		ib_light_level_high = findViewById(R.id.ib_light_level_high);
		ib_light_level_low = findViewById(R.id.ib_light_level_low);
		ib_sos = findViewById(R.id.ib_sos);
		ib_timer= findViewById(R.id.ib_timer);

		ib_power.setOnClickListener(this);
		ib_light_1.setOnClickListener(this);
		ib_light_2.setOnClickListener(this);
		ib_light_3.setOnClickListener(this);
		ib_light_level_high.setOnClickListener(this);
		ib_light_level_high.setOnLongClickListener(this);
		ib_light_level_low.setOnClickListener(this);
		ib_light_level_low.setOnLongClickListener(this);
		ib_sos.setOnClickListener(this);
		ib_timer.setOnClickListener(this);

		// ACTION_FOUND carries devices from classic discovery, and the ACL actions report link up
		// and down; all three reach mReceiver.
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);

		registerReceiver(mReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if( m_ScanThread != null ) {
			m_ScanThread.cancel();
			m_ScanThread = null;
		}

		// Only a bound BLE service is unbound here; a classic LEDBTService is left as it is.
		if(m_isBLE && m_BleService != null){
			unbindService(serviceConnection);
			m_BleService = null;
		}	
		unregisterReceiver(mReceiver);	//등록 해제
		// The crash handler goes back to the one this screen replaced.
		Thread.setDefaultUncaughtExceptionHandler(defaultUEH);
	}

	@Override
	protected void onStart() {
		super.onStart();
		CommonLog.e(Tag, "onStart..........");
		SharedPref oSharedPref = SharedPref.getInstance(this);

		// Only a saved BLE device is reconnected when the screen returns with no link up; any scan
		// or binding left from before is dropped first so connectLED starts clean.
		if(oSharedPref.getStringPref("type").equals("BLE")
				&& isConnected == false)
		{
			m_strDeviceName = oSharedPref.getStringPref("device");
			m_strDeviceAddress = oSharedPref.getStringPref("address");

			if( m_ScanThread != null ) {
				m_ScanThread.cancel();
				m_ScanThread = null;
			}

			if(m_isBLE && m_BleService != null){
				unbindService(serviceConnection);
				m_BleService = null;
			}		

			connectLED();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Scanning stops whenever the screen is hidden; onStart starts it again for a saved BLE
		// device.
		if( m_ScanThread != null ) {
			m_ScanThread.cancel();
			m_ScanThread = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if( requestCode == REQUESTCODE_SEARCH_BLUETOOTH && resultCode == RESULTCODE_SEARCH_OK ){
			//선택한 장치 정보 저장 후 연결
			SharedPref oSharedPref = SharedPref.getInstance(this);
			// The address is saved under both "uid" and "address"; connectLED and onStart read
			// "device", "address" and "type".
			oSharedPref.setStringPref("uid", data.getStringExtra("DEVICE_ADDRESS"));
			oSharedPref.setStringPref("device", data.getStringExtra("DEVICE_NAME"));
			oSharedPref.setStringPref("address", data.getStringExtra("DEVICE_ADDRESS"));
			oSharedPref.setStringPref("type", data.getStringExtra("DEVICE_TYPE"));
	
			connectLED();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	//BLE장치 스캔 후 ,연결하는 함수
	private void connectLED(){
		//권한 확인 후 저장된 장치 정보로 스캔 시작
		if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && !selfCheckPermmision()){
			// Without coarse location the request goes out with code 44 and no scan starts;
			// onRequestPermissionsResult calls connectLED again once it is granted.
			PermissionCheck.checkPermission(this, permissions, 44);
		}
		else{
			SharedPref oSharedPref = SharedPref.getInstance(this);
			m_strDeviceName = oSharedPref.getStringPref("device");
			m_strDeviceAddress = oSharedPref.getStringPref("address");

			// A scan that onStart began before a new pick arrived is stopped, so one scan runs.
			if( m_ScanThread != null ) m_ScanThread.cancel();
			m_BluetoothAdapter = BluetoothAdapter.getDefaultAdapter();	
			// Set after the old scan is cancelled, so cancel stops the kind of scan that scan
			// started; any saved type other than "BLE" means classic.
			if( oSharedPref.getStringPref("type").equals("BLE")) m_isBLE = true;
			else m_isBLE = false;

			// The scan keeps running after a link is made; it ends only through cancel in onStop,
			// onDestroy, onStart or the next connectLED.
			m_ScanThread = new ScanThread();
			m_ScanThread.start();	
		}
	}

	//블루투스 스캔 스레드
	private class ScanThread extends Thread {
		/**
		 * Checked once per loop, so a cancel ends the loop after at most the current one-second
		 * sleep.
		 */
		boolean isThread = true;

		@Override
		public void run() {

			while( isThread ) {
				if( m_isBLE ) {
					// Restarts the scan every second: BLE results arrive at m_BLEScanCallback,
					// classic ones as ACTION_FOUND broadcasts to mReceiver.
					m_BluetoothAdapter.startLeScan( m_BLEScanCallback );
				}
				else {
					m_BluetoothAdapter.startDiscovery();
				}

				try {
					Thread.sleep( 1000 );

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		public void cancel(){
			isThread = false;
			if( m_isBLE ) {
				m_BluetoothAdapter.stopLeScan(m_BLEScanCallback);
				invalidateOptionsMenu();
			}
			else {
				// If we're already discovering, stop it
				m_BluetoothAdapter.cancelDiscovery();
			}
		}
	}

	/*ServiceConnection */
	private final ServiceConnection serviceConnection = new ServiceConnection(){
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// If initialize fails the screen closes; otherwise the service connects to the address
			// loaded from SharedPref.
			m_BleService = ((BluetoothLeService.LocalBinder)service).getService();
			if(!m_BleService.initialize()){
				finish();
				return;
			}

			m_BleService.connect(m_strDeviceAddress);

			CommonLog.e(Tag, "m_BleService 1 : connected - " + m_strDeviceAddress);
		}
		@Override
		public void onServiceDisconnected(ComponentName name){
			m_BleService = null;
		}
	};

	/* LEDBT Service */
	LEDBTService.OnLEDBTServiceListener m_onLEDBTServiceListener = new LEDBTService.OnLEDBTServiceListener() {

		// Every callback is empty, so a classic link's state reaches this screen only through the
		// ACL broadcasts in mReceiver.
		@Override
		public void onWrite(byte[] buffer) {

		}

		@Override
		public void onState(int state) {
		}

		@Override
		public void onRead(byte[] buffer) {
		}

		@Override
		public void onConnectionLost() {

		}

		@Override
		public void onConnectionFailed() {

		}

		@Override
		public void onConnectedDeviceName(String address) {

		}
	};

	//리시버 등록
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			// When discovery finds a device
			if (BluetoothDevice.ACTION_FOUND.equals(action)) { 
				// Get the BluetoothDevice object from the Intent
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

				// Acts only on the saved address and only while not connected; the BLE branch
				// binds BluetoothLeService, whose serviceConnection then connects, and the classic
				// branch opens a new LEDBTService straight to the device.
				if(isConnected == false){
					if(device.getAddress().equals(m_strDeviceAddress)){
						if(m_isBLE)
						{
							Intent i = new Intent(context, BluetoothLeService.class);
							bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);

						}
						else
						{
							//Bluetooth Adapter 
							m_BluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
							if (m_BluetoothAdapter == null) {
								Toast.makeText(context, "Bluetooth is not available", Toast.LENGTH_LONG).show();
								finish();
								return;
							}

							m_isBLE = false;
							//Classic Bluetooth connection 
							m_LEDBTService = new LEDBTService(context, m_onLEDBTServiceListener);	

							BluetoothDevice remoteDevice = m_BluetoothAdapter.getRemoteDevice(m_strDeviceAddress);
							m_LEDBTService.connect(remoteDevice);
						}	
					}
				}
			}
			//장치와 연결되었을때(ANDROID_DEVICE_CONNECTED)
			else if(BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Only the saved address connects; other devices get no pause and no toast.
				if(!device.getAddress().equals(m_strDeviceAddress)) return;
				isConnected = true;
				CommonLog.e(Tag, "m_BleService 2 : connected - ");


				// onReceive runs on the main thread, so this two-second sleep holds the UI before
				// the toast appears.
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				finally{
					Toast.makeText(MainAct.this, getString(R.string.connected), Toast.LENGTH_SHORT).show();	

				}	
			}
			//장치와 연결 해제되었을때
			else if(BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Losing the saved device clears isConnected, which locks the controls until the
				// next ACL_CONNECTED, and unbinds a bound BLE service; the receiver is then
				// unregistered and registered again with the same filter.
				if(device.getAddress().equals(m_strDeviceAddress)){
					isConnected = false;
					if(m_BleService != null){
						unbindService(serviceConnection);
						m_BleService = null;
					}	
					unregisterReceiver(mReceiver);
					registerReceiver(mReceiver, filter);
					Toast.makeText(MainAct.this, getString(R.string.disconnected), Toast.LENGTH_SHORT).show();
				}			
			}
		}
	};

	//BLE 장치 스캔시 사용하는 callback
	private BluetoothAdapter.LeScanCallback m_BLEScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
			// runOnUiThread moves the address check and bindService onto the main thread, where
			// the other handlers read and write the same fields; each matching result binds again.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(device.getAddress().equals(m_strDeviceAddress)){
						Intent i = new Intent(MainAct.this, BluetoothLeService.class);

						bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);	
					}
				}
			});
		}
	};


	/**
	 * SDK 23 이상은 위치권한이 필요하다
	 */

	private boolean selfCheckPermmision() {
		// Returns false at the first missing permission, leaving its code in permissions for
		// PermissionCheck; below API 23 it returns true.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			permissions = new ArrayList<Integer>();
			// Permission 확인

			if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(PermissionCheck.PERMISSION_ACCESS_COARSE_LOCATION);
				return false;
			}
		}
		return true;
	}


	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults) {

		if( requestCode == 44 ){

			// The request counts as granted only if every result is; an empty result array also
			// counts, and connectLED then checks the permission again before scanning.
			boolean success = true;

			for ( int i=0; i<grantResults.length; i++) {

				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					success = false;
					break;
				}
			}
			if (success) {

				connectLED();

			}
			else  {
				showConsentDialog();
			}
		}
	}

	private void showConsentDialog(){
		// "Yes" asks again with the same permissions list; "No" shows a cancel toast and closes
		// the screen.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("권한이 필요합니다.").setMessage("SAVANA 기능을 사용하기 위해서는 단말기의 위치 권한이 필요합니다. 계속 하시겠습니까?");
		builder.setPositiveButton("네",
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					PermissionCheck.checkPermission( MainAct.this, permissions, 44);
				}
			}
		}).setNegativeButton("아니오", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Toast.makeText(MainAct.this, "기능을 취소했습니다", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

}
