/*
 * Runs the activation screen. On API 23 and up it first requests permissions and builds the screen
 * only once the first requested permission is granted; older devices build it straight away.
 * initViews wires the three buttons and puts the database and shared preferences into Global. It
 * then works out a hardware address, a device serial and a model name, and a value already saved
 * in preferences overrides the detected address and serial. checkConnection switches the layout
 * between the code form and a status panel and reports whether a network request may start; when a
 * saved code exists and the check passes, a DataLoadTask starts at once.
 */
package com.syrerix.delta;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.io.FileReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import unnamed.DataLoadTask;
import unnamed.LoginClickListener;
import unnamed.Database;

public class LoginActivity extends AppCompatActivity {

	/**
	 * The form holds the code entry and the status panel holds progress, message and retry;
	 * checkConnection and initViews show one and hide the other.
	 */
	public LinearLayout formLayout, statusLayout;
	public TextView messageView;
	public Button okButton, restoreButton, retryButton;
	public ProgressBar progressBar;
	public EditText codeField;

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);

		// From API 23 permissions are requested at runtime, and initViews then runs from
		// onRequestPermissionsResult instead of here. READ_PHONE_STATE is asked for only below API
		// 29, the same range where initViews tries the telephony device ID.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
			{
				ActivityCompat.requestPermissions(LoginActivity.this,
					new String[]{
						Manifest.permission.INTERNET,
						Manifest.permission.ACCESS_NETWORK_STATE,
						Manifest.permission.ACCESS_WIFI_STATE,
						Manifest.permission.RECEIVE_BOOT_COMPLETED,
						Manifest.permission.READ_PHONE_STATE},
					1);
			}
			else
			{
				ActivityCompat.requestPermissions(LoginActivity.this,
					new String[]{
						Manifest.permission.INTERNET,
						Manifest.permission.ACCESS_NETWORK_STATE,
						Manifest.permission.ACCESS_WIFI_STATE,
						Manifest.permission.RECEIVE_BOOT_COMPLETED},
					1);
			}
		}
		else
		{
			// Below API 23 permissions are granted at install, so the screen is built directly.
			initViews();
		}

	}

	/**
	 * Must run before checkConnection, which uses the views found here.
	 */
	public final void initViews()
	{

		formLayout = findViewById(R.id.login_form);
		statusLayout = findViewById(R.id.login_status);
		okButton = findViewById(R.id.login_ok);
		restoreButton = findViewById(R.id.login_restore);
		retryButton = findViewById(R.id.login_retry);
		progressBar = findViewById(R.id.login_progress);
		messageView = findViewById(R.id.login_message);
		codeField = findViewById(R.id.login_code);
		messageView.setText(R.string.login_activation_code);

		// One listener type serves all three buttons, told apart by the integer: 0 for ok, 1 for
		// restore, 2 for retry.
		okButton.setOnClickListener(new LoginClickListener(this, 0));
		restoreButton.setOnClickListener(new LoginClickListener(this, 1));
		retryButton.setOnClickListener(new LoginClickListener(this, 2));

		// The database and its writable connection are kept in Global, where MovieActivity reads
		// favourite movies from Global.db.
		Global.db = new Database(this, "favorites.db", null, 1);
		Global.db.database = Global.db.getWritableDatabase();

		Global.spGlobal = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		Global.edGlobal = Global.spGlobal.edit();

		// Empty when no code has been saved; at the end of this method that decides whether
		// loading starts automatically.
		Global.code = Global.spGlobal.getString("active_code", "");

		String address;
		try
		{
			// SystemProperties is reached by reflection, so any failure, including a missing class
			// or method, leaves address null.
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method getProp = c.getMethod("get", String.class);
			address = (String) getProp.invoke(c, "ro.boot.mac");
			if (address == null || address.isEmpty() || address.equals("unknown"))
			{
				address = null;
			}
		}
		catch (Exception ignored)
		{
			address = null;
		}

		// Fallback chain: below API 23 try the sysfs file and then WifiManager; from API 23, or if
		// those fail, scan the network interfaces.
		if (address == null || address.isEmpty() || address.equals("unknown"))
		{
			// Set once an address has been found without scanning the network interfaces
			boolean resolved = false;

			if (android.os.Build.VERSION.SDK_INT < 23)
			{
				try
				{
					Reader reader = new FileReader("/sys/class/net/wlan0/address");
					StringBuilder buffer = new StringBuilder();
					int read;
					char[] chars = new char[4096];
					while ((read = reader.read(chars)) >= 0)
					{
						buffer.append(chars, 0, read);
					}
					address = buffer.toString();
					reader.close();
				}
				catch (Exception ignored)
				{
					address = null;
				}

				// Exactly 17 characters means six two-digit hex groups joined by five colons; a
				// read that ends with a newline is 18 long and falls through to WifiManager.
				if (address != null && address.length() == 17)
				{
					address = address.toUpperCase();
					resolved = true;
				}
				else
				{
					try
					{
						WifiManager wifiManager = ((WifiManager) this.getApplicationContext().getSystemService(WIFI_SERVICE));
						address = wifiManager.getConnectionInfo().getMacAddress();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

					// The value 02:00:00:00:00:00 counts as no address, so resolved stays false
					// and the interface scan runs.
					if (address != null && address.length() == 17 && !address.equalsIgnoreCase("02:00:00:00:00:00"))
					{
						resolved = true;
					}
				}
			}
			else
			{
				// From API 23 the two sources above are skipped and only the interface scan is
				// used.
				address = null;
			}

			if (!resolved)
			{
				try
				{
					List<NetworkInterface> networkInterfaceList = Collections.list(NetworkInterface.getNetworkInterfaces());
					for (NetworkInterface nif : networkInterfaceList)
					{
						if (nif.getName().equalsIgnoreCase("wlan0"))
						{
							// Interfaces without a hardware address are skipped.
							byte[] macBytes = nif.getHardwareAddress();
							if (macBytes == null)
							{
								continue;
							}

							// %02X on a signed byte prints its unsigned form, e.g. byte -86
							// becomes AA, so the result is 17 uppercase characters.
							address = String.format("%02X:%02X:%02X:%02X:%02X:%02X",
								macBytes[0], macBytes[1], macBytes[2],
								macBytes[3], macBytes[4], macBytes[5]);
						}
					}
				}
				catch (Exception ignored)
				{
				}

				// If nothing usable was found, 02:00:00:00:00:00 itself is stored, so address is
				// not null past this point.
				if (address == null || address.length() != 17 || address.equalsIgnoreCase("02:00:00:00:00:00"))
				{
					address = "02:00:00:00:00:00";
				}
			}

			if (address == null || address.isEmpty() || address.equals("unknown"))
			{
				address = "";
			}
		}

		// A device_mac saved in preferences wins; the detected address is only the default.
		Global.mac = Global.spGlobal.getString("device_mac", address);

		// Build.SERIAL comes first, then the SystemProperties keys in the order listed, stopping
		// at the first non-empty value other than "unknown".
		String androidId = Build.SERIAL;
		if (androidId == null || androidId.isEmpty() || androidId.equals("unknown"))
		{
			androidId = null;
			try
			{
				Class<?> c = Class.forName("android.os.SystemProperties");
				Method get = c.getMethod("get", String.class);
				String[] propertiesToTry = {"gsm.sn1", "ril.serialnumber", "ro.serialno", "ro.boot.serialno", "sys.serialno", "sys.serialnumber", "persist.sys.sn"};
				for (String property : propertiesToTry)
				{
					String aux = (String) get.invoke(c, property);
					if (aux != null && !aux.isEmpty() && !aux.equals("unknown"))
					{
						androidId = aux;
						break;
					}
				}
			}
			catch (Exception ignored)
			{
			}
		}

		// Still no serial: below API 29 the telephony device ID is tried, then
		// Settings.Secure.ANDROID_ID, and an empty string if that is missing too.
		if (androidId == null || androidId.isEmpty() || androidId.equals("unknown"))
		{
			String imei = null;

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
			{
				try
				{
					TelephonyManager phoneManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
					// If READ_PHONE_STATE was refused this call throws, and the catch leaves imei
					// null so ANDROID_ID is used.
					String imei29 = phoneManager.getDeviceId();
					if (imei29 != null && !imei29.isEmpty() && !imei29.equals("unknown"))
					{
						imei = imei29;
					}
				}
				catch (Exception ignored)
				{
				}
			}

			if (imei == null)
			{
				androidId = Settings.Secure.getString(this.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
				if (androidId == null || androidId.isEmpty() || androidId.equals("unknown"))
				{
					androidId = "";
				}
			}
			else
			{
				androidId = imei;
			}
		}

		// As with the address, a saved device_serial overrides the detected value.
		Global.sn = Global.spGlobal.getString("device_serial", androidId);

		// Build.PRODUCT replaces Build.MODEL only when the model reads "unknown", compared
		// ignoring case.
		String aux = Build.MODEL;
		if (!aux.equalsIgnoreCase("unknown"))
		{
			Global.model = aux;
		}
		else
		{
			Global.model = Build.PRODUCT;
		}

		statusLayout.setVisibility(View.GONE);
		formLayout.setVisibility(View.VISIBLE);

		// A saved code fills the field and starts loading once the connection check passes;
		// without one, focus goes to the field for the user to type a code.
		if (!Global.code.isEmpty())
		{
			codeField.setText(Global.code);
			if (checkConnection(true))
			{
				(new DataLoadTask(this, 1)).execute();
			}
		}
		else
		{
			codeField.requestFocus();
		}

	}

	/**
	 * Returns true only when an active network is connected and, when checkCode is true,
	 * Global.code has at least four characters. On true the status panel shows the progress bar
	 * and the wait message; on false it shows an error and the retry button. With checkCode false
	 * the stored code is cleared instead of checked.
	 */
	public final boolean checkConnection(boolean checkCode)
	{
		ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		if (manager.getActiveNetworkInfo() != null && manager.getActiveNetworkInfo().isConnected())
		{
			if (checkCode)
			{
				// For example, a three-character code such as "AB1" fails here even when online
				// and shows invalid_code.
				if (Global.code.length() < 4)
				{
					formLayout.setVisibility(View.GONE);
					statusLayout.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.INVISIBLE);
					messageView.setText(R.string.invalid_code);
					retryButton.setVisibility(View.VISIBLE);
					return false;
				}
			}
			else
			{
				Global.code = "";
			}

			formLayout.setVisibility(View.GONE);
			statusLayout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			messageView.setText(R.string.would_you_wait);
			retryButton.setVisibility(View.INVISIBLE);

			return true;
		}

		formLayout.setVisibility(View.GONE);
		statusLayout.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
		messageView.setText(R.string.check_internet_connection);
		retryButton.setVisibility(View.VISIBLE);
		return false;
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Only the first entry of grantResults is checked, which belongs to INTERNET, first in
		// both request arrays; a refusal closes the activity.
		if (requestCode == 1)
		{
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				initViews();
			}
			else
			{
				finish();
			}
		}

	}

}
