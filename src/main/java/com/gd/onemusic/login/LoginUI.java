/*
 * Runs the app's startup login as an Activity. A timed handler starts a chain of steps: a server
 * version check, then getting a phone number (from storage, a network header lookup or an input
 * dialog), then a member login through web services, a subscription end-date check and an IMEI
 * check, and finally opening the home or library screen. loginProcess dispatches each step, and
 * the dialogs built in onCreateDialog send user choices back into that chain or end the process.
 * Steps share state through the static Config fields, SharedPreferenceUtil storage and instance
 * fields such as ms, nextLoginDate, count and isInitailized. When Config.isOffline is set without
 * auto-login, the network steps are skipped and the library screen opens directly.
 */
package com.gd.onemusic.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.gd.mobileclient.ws.LibraryWS;
import com.gd.onemusic.AmpedApp;
import com.gd.onemusic.Config;
import com.gd.onemusic.R;
import com.gd.onemusic.Telco;
import com.gd.onemusic.brand.Brand;
import com.gd.onemusic.entry.MemberSubscription;
import com.gd.onemusic.entry.MemberSubscriptionPlanInfo;
import com.gd.onemusic.entry.VersionInfo;
import com.gd.onemusic.home.ui.HomeUI;
import com.gd.onemusic.library.ui.MyLibraryUI;
import com.gd.onemusic.util.FunctionUtil;
import com.gd.onemusic.util.HttpUtil;
import com.gd.onemusic.util.SharedPreferenceUtil;
import com.gd.onemusic.util.TrackPlayCountUtil;
import com.gd.onemusic.ws.service.MemberInfoService;
import com.gd.onemusic.ws.service.MemberSubscriptionService;
import com.gd.onemusic.ws.service.VersionInfoService;
import com.gd.onemusic.ws.service.impl.MemberInfoWS;
import com.gd.onemusic.ws.service.impl.MemberSubscriptionWS;
import com.gd.onemusic.ws.service.impl.MobileClientDeliveryServiceWS;
import com.gd.onemusic.ws.service.impl.VersionInfoWS;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONObject;

public class LoginUI extends Activity {
	/**
	 * Dialog ids passed to showDialog and switched on in onCreateDialog; their values only need to
	 * differ from one another.
	 */
	private static final int DIALOG_MSISDN_INPUT = 0;
	private static final int DIALOG_EXPIRED = 1;
	private static final int DIALOG_IMEI_UPDATE = 2;
	private static final int DIALOG_OPTIONAL_UPGRADE = 3;
	private static final int DIALOG_COMPULSORY_UPGRADE = 4;
	private static final int DIALOG_INCORRECT_NUMBER = 5;
	private static final int DIALOG_OVER_IMEI_LIMIT = 7;
	private static final int DIALOG_NON_SUB = 8;
	private static final int DIALOG_NON_SUB_MUSIC_UNLIMITED = 9;
	/**
	 * Step codes understood only by loginProcess; they are never passed to showDialog.
	 */
	private static final int LOGIN_MSISDN = 10;
	private static final int LOGIN_DATE = 12;
	private static final int LOGIN_IMEI = 13;
	private static final int LOGIN_VERSION = 14;

	private static final int LOGIN_ENTER_AMPed = 15;
	
	private static final int DIALOG_FORGOT_PASSWORD = 17;
	private static final int DIALOG_MSISND_SENT = 18;
	private static final int DIALOG_INVALID_MSISDN = 19;
	private static final int DIALOG_FORGETPASSWORD_INVALID_MSISDN = 20;
	private static final int DIALOG_SUBSCRIBE_CONFIRMATION = 21;
	
	private static final int MSISDN_SIZE = 16;

	/**
	 * Passed as the msg argument of the entry step, where a case-insensitive match sets offline
	 * mode and picks the library screen instead of the home screen.
	 */
	private static final String OFFLINE_MODE = "offline";
	/**
	 * Web service clients: mcds checks number and password, mis reads and updates the member
	 * profile, and mss reads subscriptions and deducts the IMEI allowance.
	 */
	private MobileClientDeliveryServiceWS mcds = new MobileClientDeliveryServiceWS();
	private MemberInfoService mis = new MemberInfoWS();
	private MemberSubscriptionService mss = new MemberSubscriptionWS();
	/**
	 * Assigned only in the two-argument initByUserInfoLink, so on other paths it may still be null
	 * when copied into the member profile.
	 */
	private String handsetModel;
	/**
	 * Counts failed attempts. The incorrect-number and invalid-number dialogs reopen number input
	 * while it is below 3. A login that finds no member also increments it.
	 */
	private int count = 0;
	/**
	 * Set by checkVersion from the server's version info and opened by upgrade().
	 */
	private String upgradePath = "";
	/**
	 * True when an earlier login stored a payment end date. Several dialogs use it to choose
	 * between an offline button and an exit button.
	 */
	private boolean isInitailized = false;
	/**
	 * Stops the entry step from uploading the profile a second time after the IMEI update dialog
	 * has already done so.
	 */
	private boolean isProfileUploaded = false;
	/**
	 * Expiry computed after a successful login. checkDate falls back to the stored payment end
	 * date when this is null.
	 */
	private Date nextLoginDate;
	/**
	 * Progress dialog shared by startup and the password resend task; the two login tasks use
	 * their own local dialog instead.
	 */
	private ProgressDialog pd;
	/**
	 * Subscriptions of the logged-in member. The login tasks fill it on a worker thread, and it is
	 * read on the main thread in onPostExecute and the entry step.
	 */
	List<MemberSubscription> ms;
	private String versionName = "";
	/**
	 * Taken from the launch extras; when true, the startup progress dialog appears at once instead
	 * of after 2 seconds.
	 */
	private boolean isFromOffline = false;
	
	/**
	 * Reads the launch extras and the app version name, then posts two delayed messages. Both
	 * handlers are created here on the main thread, so their handleMessage runs there even though
	 * the messages are sent from a background thread. For example, a normal launch shows progress
	 * at 2000 ms and starts the login chain at 4000 ms.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getIntent().getExtras();
		if (b != null)
			isFromOffline = b.getBoolean("IS_FROM_OFFLINE");
		setContentView(R.layout.startup);
		try {
			PackageInfo pinfo = getPackageManager()
					.getPackageInfo(getPackageName(), 0);
			// Sent to the version check. It stays empty if the package lookup fails.
			versionName = pinfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
		final Handler loadingHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
			
				pd = ProgressDialog.show(LoginUI.this, null, getResources()
						.getText(R.string.login_start), true, false);
			}
		};
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				
				Date endDate = SharedPreferenceUtil.getPaymentEndDate();
				Log.e("isInitiallized", "handler");
				// The flag is decided once here, before the first dialog is built, which is why
				// dialog button labels depend on it.
				if (endDate != null) {
					isInitailized = true;
				} else {
					isInitailized = false;
				}
				// Starts the chain with the version step. That step runs synchronously inside this
				// handler, so pd is dismissed only after the step, and anything it triggers
				// synchronously, has returned.
				loginProcess(LOGIN_VERSION, null);
				if (pd != null)
					pd.dismiss();
			}
		};

		// The background thread only posts messages; all UI work happens in the handlers.
		new Thread(new Runnable() {
			public void run() {
				if (isFromOffline) {
					loadingHandler.sendEmptyMessage(0);
				} else {
					loadingHandler.sendEmptyMessageDelayed(0, 2000);
				}

				Message m = handler.obtainMessage();
				handler.sendMessageDelayed(m, 4000);
			}
		}).start();

	}

	/**
	 * Returns true if any subscription with plan id 3 has status "Active", compared
	 * case-insensitively. Requires ms to be non-null.
	 */
	private boolean getOneMusicSubPlan() {
		boolean isOneMusicSub = false;
		int size = ms.size();
		for (int i = 0; i < size; i++) {
			MemberSubscription tmp = ms.get(i);
			if (tmp.getSubscriptionPlanId() == 3) {
				if ("Active".equalsIgnoreCase(tmp.getStatus())) {
					isOneMusicSub = true;

				}
			}

		}
		return isOneMusicSub;
	}

	/**
	 * Builds an array as long as ms in which each active subscription's plan id sits at its own
	 * index and inactive ones leave 0. For example, Active 2, Expired 4, Active 5 gives [2, 0, 5].
	 * Config.drmFreeCount ends up holding the value from the last active plan that has one.
	 */
	private void findSubscriptionPlanIDs() {

		int size = ms.size();
		int[] ids = new int[size];
		for (int i = 0; i < size; i++) {
			MemberSubscription tmp = ms.get(i);

			if ("Active".equalsIgnoreCase(tmp.getStatus())) {
				ids[i] = tmp.getSubscriptionPlanId();

				MemberSubscriptionPlanInfo mspi = tmp
						.getMemberSubscriptionPlanInfo();
				if (mspi != null && mspi.getDrmFreeCount() != null) {
					Config.drmFreeCount = mspi.getDrmFreeCount();
					Log.e("LoginUI", "drmFreeCount:" + Config.drmFreeCount);
				}
			}

		}
		Log.d("LoginUI", "subscriptionPlanID=" + Arrays.toString(ids));

		Config.subscriptionPlanIDs = ids;
	}

	/**
	 * The number step. Offline without auto-login goes straight to offline entry. With no stored
	 * number, the input dialog appears. With a stored number and mobile data active while WiFi is
	 * off, the header lookup is tried, and a found number logs in without a password. Every other
	 * case shows the input dialog.
	 */
	private void initUrl() {
		if (!Config.isAutoLogin && Config.isOffline) {
			loginProcess(LOGIN_ENTER_AMPed, OFFLINE_MODE);

		} else {
			boolean msisdnFound = false;
			Log.i(getClass().getSimpleName(), "isAutoLogin=" + Config.isAutoLogin);
			Log.i(getClass().getSimpleName(), "telco=" + Config.telco);
			Log.i(getClass().getSimpleName(), "isFromOffline=" + isFromOffline);
			// direct to Input Msisdn Dialog
			Log.i(getClass().getSimpleName(), "msisdn=" + Config.msisdn);
			if (Config.msisdn == null) {
				showDialog(DIALOG_MSISDN_INPUT);
			} else if (FunctionUtil.isDataActive(this)
					&& !FunctionUtil.isWiFiActive(this)) {

				msisdnFound = initByUserInfoLink();

				if (msisdnFound) {
					getMemberInfo(Config.msisdn);
				} else {
					showDialog(DIALOG_MSISDN_INPUT);

				}
			} else {
				showDialog(DIALOG_MSISDN_INPUT);

			}
		}
	}

	/**
	 * Fetches the lookup page with the configured user agent and extracts the number between
	 * "msisdn=" and "userAgent=". For example, "msisdn=60123 userAgent=x" loses its spaces,
	 * becoming "msisdn=60123userAgent=x", which yields "60123". On success it also writes
	 * Config.msisdn.
	 */
	private boolean initByUserInfoLink() {
		boolean msisdnFound = false;
		String MsisdnStart = "msisdn=";
		String MsisdnEnd = "userAgent=";
		String msisdn = "";
		String msisdnHeaderLink = "http://wap.service.example/wap/msisdn.do";
		String ua = Config.userAgent;
		Log.i("Config.userAgent", "Config.userAgent = " + ua);
		String rawStr = HttpUtil.getData(msisdnHeaderLink, ua, null);
		if (rawStr != null) {
			// Removes the two-character sequence "\n\r", then every newline and space, so the
			// marker, the number and the end marker sit next to each other.
			String tmp = rawStr.replaceAll("\n\r", "");
			tmp = tmp.replaceAll("\n", "");
			tmp = tmp.replaceAll(" ", "");
			// Only numbers beginning with 6 are extracted. A missing match leaves msisdn empty,
			// which counts as not found, as does "-1".
			if (tmp.indexOf(MsisdnStart + "6") >= 0) {
				int start = tmp.indexOf(MsisdnStart + "6");
				int end = tmp.indexOf(MsisdnEnd);
				msisdn = tmp.substring(start + MsisdnStart.length(), end);
			}
			if (msisdn != null && !msisdn.trim().equals("-1")
					&& !msisdn.equals("")) {
				// In debug builds one specific number is replaced by another before it is used.
				if (Config.isDebug) {
					if (msisdn.equalsIgnoreCase("60100000001")) {
						msisdn = "60100000002";
					}
				}
				msisdnFound = true;
				Config.msisdn = msisdn;
				Log.i("msisdnFound", "msisdnFound = " + msisdnFound);
			}

		}
		return msisdnFound;
	}

	/**
	 * Builds a handset description from the device and model names, falling back to the user agent
	 * text, and caps it at 250 characters. It then clears Config.msisdn and Config.telco and
	 * returns false.
	 */
	private boolean initByUserInfoLink(String msisdnHeaderLink, String ua) {
		boolean msisdnFound = false;

		final String customer_msisdn_header = Build.DEVICE+" "+Build.MODEL; 
		String msisdn = null;
		String country = null;
		Log.d("LoginUI", "handsetCode=" + customer_msisdn_header + ", msisdn=" + msisdn + ", telco=" + country);

		if (FunctionUtil.isSet(customer_msisdn_header))
			handsetModel = customer_msisdn_header;
		else
			handsetModel = "Unsupported handset:" + ua;
		if (handsetModel.length() >= 250)
			handsetModel = handsetModel.substring(0, 250);

		Config.msisdn = msisdn;

		Config.telco = null;

		return msisdnFound;
	}

	/**
	 * Logs in by number alone. The worker thread looks up the member and, if one is found, stores
	 * the member id and loads ms. doInBackground returns SUCCESS in every case, so the outcome
	 * depends on whether Config.memberInfo was set.
	 */
	private void getMemberInfo(final String MSISDN) {
		if (Config.isAutoLogin || !Config.isOffline) {
			new AsyncTask<Void, Void, MobileClientDeliveryServiceWS.LoginStatus>() {
				ProgressDialog pd = null;

				@Override
				protected void onPreExecute() {
					pd = ProgressDialog.show(LoginUI.this, null, getResources()
							.getText(R.string.login_start), true, false);
				}

				@Override
				protected MobileClientDeliveryServiceWS.LoginStatus doInBackground(
						Void... arg0) {
					Log.i(getClass().getSimpleName(),
							"Login without password");
					// Writes Config.memberInfo and ms off the main thread; onPostExecute reads
					// both after the task completes.
					Config.memberInfo = mis.getMemberInfoByMSISDN(MSISDN);
					if (Config.memberInfo != null) {
						int memberID = Config.memberInfo.getMemberID();
						SharedPreferenceUtil.editMemberID(memberID);
						ms = mss
								.getMemberSubscriptionByMemberID(memberID);

					}

					return MobileClientDeliveryServiceWS.LoginStatus.SUCCESS;
				}

				@Override
				protected void onPostExecute(
						MobileClientDeliveryServiceWS.LoginStatus result) {
					if (pd != null && pd.isShowing())
						pd.dismiss();

					switch (result) {
					case SUCCESS:
						Log.i(getClass().getSimpleName(),
								"Login without password success");
						if (Config.memberInfo != null) {
							
							// The first active subscription decides the result. Plans 5, 6 and 7,
							// or channel HARDBUNDLE, get 30 days from now; others use
							// findExpiryDate. The date is stored, the plan id is recorded, the
							// date step starts, and the return ignores any later entries. If no
							// entry is active, the non-subscriber dialog appears.
							for (MemberSubscription tmp : ms) {
								if ("Active"
										.equalsIgnoreCase(tmp.getStatus())) {

									if (tmp.getSubscriptionPlanId() == 5
											|| tmp.getSubscriptionPlanId() == 6
											|| tmp.getSubscriptionPlanId() == 7) {
										nextLoginDate = getHardBundleExpiryDate();

									} else if (tmp.getChannel().equalsIgnoreCase(
											"HARDBUNDLE"))

										nextLoginDate = getHardBundleExpiryDate();

									else {

										nextLoginDate = findExpiryDate();

									}
									
									if (nextLoginDate != null)
										SharedPreferenceUtil.editPaymentEndDate(nextLoginDate);
									Config.subscriptionPlanID = tmp.getSubscriptionPlanId();

									Log.i(getClass().getSimpleName(),
											"ExpiryDate="
													+ nextLoginDate);
									Config.msisdn = MSISDN;
									loginProcess(LOGIN_DATE, null);
									return;
								}
							}

							showDialog(DIALOG_NON_SUB_MUSIC_UNLIMITED);

						} else {
							// A number with no member counts toward the three-attempt limit
							// checked in the retry dialogs.
							count++;

							showDialog(DIALOG_NON_SUB_MUSIC_UNLIMITED);
						}

						break;
					case USERNAME_NOT_FOUND:
						Log.i(getClass().getSimpleName(),
								"Login failed");

						showDialog(DIALOG_NON_SUB_MUSIC_UNLIMITED);
						break;
					case INCORRECT_PASSWORD:
						Log.i(getClass().getSimpleName(),
								"Incorrect password");
						showDialog(DIALOG_INCORRECT_NUMBER);
						break;
					default:
						break;
					}
				}
			}.execute();
		}
	}

	/**
	 * Adds 30 days to the current time through Calendar, so month and year boundaries roll over
	 * correctly. For example, the 15th of January gives the 14th of February.
	 */
	private Date getHardBundleExpiryDate() {
		Date d = new Date();

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(d);
		calendar.add(Calendar.DATE, 30);

		d = calendar.getTime();

		Log.i("nextLoginDate", "" + d);
		return d;
	}

	/**
	 * Same flow as getMemberInfo, but the number and password are first checked through userLogin.
	 * Member and subscription data are fetched only when that returns SUCCESS, and the returned
	 * status chooses the dialog.
	 */
	private void getMemberInfoWithPassword(final String MSISDN,
			final String password) {
		if (Config.isAutoLogin || !Config.isOffline) {
			new AsyncTask<Void, Void, MobileClientDeliveryServiceWS.LoginStatus>() {
				ProgressDialog pd = null;

				@Override
				protected void onPreExecute() {
					pd = ProgressDialog.show(LoginUI.this, null, getResources()
							.getText(R.string.login_start), true, false);
				}

				@Override
				protected MobileClientDeliveryServiceWS.LoginStatus doInBackground(
						Void... arg0) {
					MobileClientDeliveryServiceWS.LoginStatus result = mcds
							.userLogin(MSISDN, password);
					if (result == MobileClientDeliveryServiceWS.LoginStatus.SUCCESS) {
						Log.i(getClass().getSimpleName(),
								"Login success");
						Config.memberInfo = mis.getMemberInfoByMSISDN(MSISDN);
						if (Config.memberInfo != null) {
							int memberID = Config.memberInfo.getMemberID();
							SharedPreferenceUtil.editMemberID(memberID);
									ms = mss
									.getMemberSubscriptionByMemberID(memberID);
						}
					}
					return result;
				}

				@Override
				protected void onPostExecute(
						MobileClientDeliveryServiceWS.LoginStatus result) {
					if (pd != null && pd.isShowing())
						pd.dismiss();

					// This result handling matches getMemberInfo's, and the two need to change
					// together to keep both login paths consistent.
					switch (result) {
					case SUCCESS:
						Log.i(getClass().getSimpleName(),
								"Login getMemberInfoWithPassword success");
						if (Config.memberInfo != null) {
							
							for (MemberSubscription tmp : ms) {
								if ("Active"
										.equalsIgnoreCase(tmp.getStatus())) {
									if (tmp.getSubscriptionPlanId() == 5
											|| tmp.getSubscriptionPlanId() == 6
											|| tmp.getSubscriptionPlanId() == 7) {
										nextLoginDate = getHardBundleExpiryDate();

									} else if (tmp.getChannel().equalsIgnoreCase(
											"HARDBUNDLE"))

										nextLoginDate = getHardBundleExpiryDate();

									else {

										nextLoginDate = findExpiryDate();

									}
									
									if (nextLoginDate != null)
										SharedPreferenceUtil.editPaymentEndDate(nextLoginDate);
									Config.subscriptionPlanID = tmp.getSubscriptionPlanId();

									Log.i(getClass().getSimpleName(),
											"ExpiryDate="
													+ nextLoginDate);
									Config.msisdn = MSISDN;
									loginProcess(LOGIN_DATE, null);
									return;
								}
							}

							showDialog(DIALOG_NON_SUB_MUSIC_UNLIMITED);

						} else {
							count++;

							showDialog(DIALOG_NON_SUB_MUSIC_UNLIMITED);
						}

						break;
					case USERNAME_NOT_FOUND:
						Log.i(getClass().getSimpleName(),
								"Login failed");

						showDialog(DIALOG_NON_SUB_MUSIC_UNLIMITED);
						break;
					case INCORRECT_PASSWORD:
						Log.i(getClass().getSimpleName(),
								"Incorrect password");
						showDialog(DIALOG_INCORRECT_NUMBER);
						break;
					default:
						break;
					}
				}
			}.execute();
		}
	}

	/**
	 * The date step. When no expiry was computed, or in offline mode, the stored payment end date
	 * is compared with now. A missing date leaves res at -1 and counts as expired. compareTo
	 * giving 0 or less means the end is now or past, which shows the expired dialog; otherwise the
	 * IMEI step follows.
	 */
	private void checkDate() {
		Log.d(getClass().getSimpleName(), "nextLoginDate="
				+ nextLoginDate);

		if (nextLoginDate == null || (!Config.isAutoLogin && Config.isOffline)) {
			Log.i(getClass().getSimpleName(), "Online mode");
			// get the info from Payment End Date
			Date paymentEndDate = SharedPreferenceUtil.getPaymentEndDate();

			Log.d(getClass().getSimpleName(), "paymentEndDate="
					+ paymentEndDate);
			int res = -1;
			if (paymentEndDate != null) {
				res = paymentEndDate.compareTo(new Date());
			}
			if (res <= 0) {
				showDialog(DIALOG_EXPIRED);
			} else {
				Log.i(getClass().getSimpleName(), "Not expired");
				loginProcess(LOGIN_IMEI, null);
			}
		} else {
			Log.i(getClass().getSimpleName(), "Offline mode or auto login");
			// Auto-login or online with a computed expiry compares nextLoginDate directly, using
			// the same rule that an end at or before now is expired.
			int res = nextLoginDate.compareTo(new Date());
			if (res <= 0) {

				showDialog(DIALOG_EXPIRED);
			} else {
				loginProcess(LOGIN_IMEI, null);
			}
		}

	}

	/**
	 * Sets Config.isBrowseModeExpired from the stored payment end date. With no stored date the
	 * flag is left as it was.
	 */
	private void checkDateInBrowseMode() {
		Date paymentEndDate = SharedPreferenceUtil.getPaymentEndDate();

		if (paymentEndDate != null) {
			int res = paymentEndDate.compareTo(new Date());
			if (res <= 0) {

				Config.isBrowseModeExpired = true;

			} else
				Config.isBrowseModeExpired = false;
		}
	}

	/**
	 * The IMEI step, which does nothing in offline mode without auto-login. It left-pads the
	 * device IMEI with zeros to 16 characters; for example, a 15-digit IMEI gets one leading "0".
	 * It stores the result, then compares it with the server's handset code.
	 */
	private void checkHandsetCode() {
		if (Config.isAutoLogin || !Config.isOffline) {

			// get IMEI
			String imei = FunctionUtil.getIMEI(this);
			int dif = 16 - imei.length();
			if (dif > 0) {
				for (int i = 0; i < dif; i++) {
					imei = "0" + imei;
				}
			} else if (dif < 0) {
				imei = imei.substring(0, 17);
			}

			Config.handsetIMEI = imei;
			// Store IMEI
			SharedPreferenceUtil.editHandsetIMEI(imei);
			// Check IMEI
			String serverIMEI = Config.memberInfo.getHandsetCode();
			if (!FunctionUtil.isSet(serverIMEI))
				serverIMEI = "";
			// Server codes may carry a prefix ending in a colon, as in "android:" written by the
			// update dialog. Only the text after the first colon is compared.
			if (serverIMEI.indexOf(":") >= 0) {
				serverIMEI = serverIMEI.substring(serverIMEI.indexOf(":") + 1);
			}

			// A mismatch asks to register this handset; a match enters the app.
			if (!Config.handsetIMEI.equals(serverIMEI)) {

				showDialog(DIALOG_IMEI_UPDATE);

			} else { // same IMEI
				loginProcess(LOGIN_ENTER_AMPed, null);
			}
		}
	}

	/**
	 * The version step. It asks the server for version info on the current versionName. A
	 * non-empty upgrade path leads to the optional or compulsory upgrade dialog; no info or no
	 * path continues to the number step. The lookup runs on the calling thread, which at startup
	 * is the main thread.
	 */
	private void checkVersion() {

		if (!Config.isAutoLogin && Config.isOffline) {

			loginProcess(LOGIN_ENTER_AMPed, OFFLINE_MODE);

		} else {

			VersionInfoService vis = new VersionInfoWS();
			Log.i("versionName", versionName);
			VersionInfo vi = vis.getVersionInfo(versionName, "AndroidClient");
			if (vi != null) {
				upgradePath = vi.getPath();
				if (FunctionUtil.isSet(upgradePath)) {
					boolean res = vi.isOptional();
					if (res) {

						showDialog(DIALOG_OPTIONAL_UPGRADE);

					} else {

						showDialog(DIALOG_COMPULSORY_UPGRADE);

					}
				} else { // No upgrade
					loginProcess(LOGIN_MSISDN, null);
				}
			} else {
				loginProcess(LOGIN_MSISDN, null);
			}
		}
	}

	/**
	 * Managed-dialog factory. The Activity calls it only the first time an id is shown and reuses
	 * that dialog afterwards, so values read here, such as isInitailized, the stored number and
	 * button labels, are fixed at first creation.
	 */
	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog = null;
		final View loginView;
		switch (id) {
		case DIALOG_MSISDN_INPUT:
			loginView = LayoutInflater.from(this).inflate(R.layout.login, null);
			final EditText mEditText = (EditText) loginView
					.findViewById(R.id.LoginGetMsisdnText);
			final EditText pwView = (EditText) loginView
					.findViewById(R.id.LoginGetPassword);
			// Prefills the number, and the password only when remembering is on, from earlier
			// logins.
			String previousMSIDN = SharedPreferenceUtil.getMSISDN();

			if (previousMSIDN.length() > 0)
				mEditText.setText(previousMSIDN);
			Log.i("isRememberPass", "" + Config.isRememberPass);
			if (Config.isRememberPass) {
				String previousPassword = SharedPreferenceUtil.getPassword();
				if (previousPassword.length() > 0)
					pwView.setText(previousPassword);
			}

			final TextView fPass = ((TextView) loginView
					.findViewById(R.id.ForgotPassowrd));
			// The forgot-password link replaces this dialog with the forgot-password dialog.
			fPass.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissDialog(id);
					showDialog(DIALOG_FORGOT_PASSWORD);
				}
			});

			dialog = new AlertDialog.Builder(this)
					.setView(loginView)
					.setPositiveButton(R.string.login_submit,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(
											loginView.getWindowToken(), 0);
									String newMsisdn = mEditText.getText()
											.toString().trim();

									final String password = pwView.getText()
											.toString().trim();
									// One specific entered code is replaced by a fixed number
									// before login.
									if (newMsisdn.equalsIgnoreCase("8524744#")) {
										newMsisdn = "60100000003"; 
									}

									dismissDialog(id);

									// Sets Config.password and Config.msisdn before the request so
									// the entry step can save them afterwards.
									Config.password = password;

									Config.msisdn = newMsisdn;
									getMemberInfoWithPassword(newMsisdn,
											password);
								}
							})
					.setNegativeButton(
							isInitailized ? R.string.login_offline
									: R.string.option_menu_exit,
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog, int whichButton) {
									// Marks offline. With a stored end date it enters the library
									// offline; otherwise it ends the whole process.
									Config.isOffline = true;

									if (isInitailized)

										loginProcess(LOGIN_ENTER_AMPed,
												OFFLINE_MODE);

									else

										System.exit(0);
								}
							}).create();
			break;
		// Shown when the subscription end date has passed. Subscribe goes to the SMS confirmation.
		// The other button enters offline, where the entry step sets Config.isOffline from the
		// OFFLINE_MODE message, or exits.
		case DIALOG_EXPIRED:
			Log.i(getClass().getSimpleName(), "Showing expired dialog");

			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.login_sub_expired_title)
					.setMessage(R.string.msg_prompt_subscription_expired)
					.setPositiveButton(R.string.login_subscribe,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dismissDialog(DIALOG_EXPIRED);

									showDialog(DIALOG_SUBSCRIBE_CONFIRMATION);

								}
							})
					.setNegativeButton(
							isInitailized ? R.string.login_offline
									: R.string.option_menu_exit,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

									if (isInitailized) {

										loginProcess(LOGIN_ENTER_AMPed,
												OFFLINE_MODE);
									} else {
										System.exit(0);
									}

								}
							}).create();
			break;
		// On 3G, OK deducts one IMEI allowance on the main thread. On success it writes the
		// handset code as "android:" plus the IMEI so checkHandsetCode later matches, uploads the
		// profile, marks it uploaded and enters. If the deduction fails, the over-limit dialog
		// appears. Without 3G, the only choice is to go offline.
		case DIALOG_IMEI_UPDATE:
			if (Config.is3G) {
				dialog = new AlertDialog.Builder(this)
						.setTitle(R.string.login_activate_handset_title)
						.setMessage(R.string.msg_prompt_updateIMEI)
						.setPositiveButton(R.string.string_ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int i) {
										if (mss
												.deductIMEICount(
														Config.memberInfo
																.getMemberID(),
														Config.subscriptionPlanID)) {
											Config.memberInfo
													.setHandsetCode("android:"
															+ Config.handsetIMEI);
											Config.memberInfo
													.setHandsetModel(handsetModel);
											Config.memberInfo
													.setRemark(Config.RELEASE_CODE);

											mis.updateMemberInfo(
													Config.memberInfo, null,
													1024,
													null);

											isProfileUploaded = true;

											loginProcess(LOGIN_ENTER_AMPed,
													null);
										} else {
											dismissDialog(DIALOG_IMEI_UPDATE);
											showDialog(DIALOG_OVER_IMEI_LIMIT);
										}
									}
								})
						.setNeutralButton(R.string.login_exit,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int i) {
										System.exit(0);
									}
								}).create();
			} else {
				dialog = new AlertDialog.Builder(this)
						.setTitle(R.string.login_activate_handset_title)
						.setMessage(R.string.msg_prompt_updateIMEI_WiFi)
						.setNeutralButton(R.string.login_offline,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int i) {
										loginProcess(LOGIN_ENTER_AMPed,
												OFFLINE_MODE);
									}
								}).create();
			}
			break;
		// The IMEI allowance is used up; the only way on is offline entry.
		case DIALOG_OVER_IMEI_LIMIT:
			Log.i(getClass().getSimpleName(), "Over IMEI limit");

			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.string_warning)
					.setMessage(R.string.msg_prompt_over_IMEICount)

					.setNeutralButton(R.string.login_offline,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

									dismissDialog(id);
									loginProcess(LOGIN_ENTER_AMPed,
											OFFLINE_MODE);
								}
							}).create();
			break;
		// OK opens the upgrade link. Cancel continues the login chain at the number step.
		case DIALOG_OPTIONAL_UPGRADE:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.login_upgrade_title)
					.setMessage(R.string.msg_prompt_versionUpgrade_optional)
					.setPositiveButton(R.string.string_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int i) {
									upgrade();
								}
							})
					.setNegativeButton(R.string.string_cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int i) {
									loginProcess(LOGIN_MSISDN, null);
								}
							}).create();
			break;
		// Offers no way to continue the old version: upgrade or exit.
		case DIALOG_COMPULSORY_UPGRADE:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.login_upgrade_title)
					.setMessage(R.string.msg_prompt_versionUpgrade_compulsory)
					.setPositiveButton(R.string.string_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int i) {
									upgrade();
								}
							})
					.setNegativeButton(R.string.login_exit,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int i) {
									System.exit(0);
								}
							}).create();
			break;
		// OK reopens number input while count is below 3, raising it each time. Starting from 0,
		// three retries bring it to 3, and the next OK sets offline and shows the non-subscriber
		// dialog.
		case DIALOG_INCORRECT_NUMBER:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.login_incorrect_number_title)
					.setMessage(R.string.msg_prompt_incorrect_number)
					.setPositiveButton(R.string.string_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									if (count < 3) {
										showDialog(DIALOG_MSISDN_INPUT);
										count++;
										Log.i("count", "" + count);
									} else {
										Config.isOffline = true;

										dismissDialog(DIALOG_INCORRECT_NUMBER);

										showDialog(DIALOG_NON_SUB);
									}
								}
							})
					.setNegativeButton(
							isInitailized ? R.string.login_offline
									: R.string.option_menu_exit,
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog, int whichButton) {
									Config.isOffline = true;
									if (isInitailized) {
										loginProcess(LOGIN_ENTER_AMPed,
												OFFLINE_MODE);

									} else
										System.exit(0);
								}
							}).create();
			break;
		// The second button's label is fixed when first created: offline if Config.isOffline was
		// set then, browse otherwise.
		case DIALOG_NON_SUB:
			String option2 = getResources().getString(
					R.string.login_browse_mode);
			if (Config.isOffline)
				option2 = getResources().getString(R.string.login_offline);
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.string_alert)
					.setMessage(R.string.msg_prompt_non_sub)
					.setNeutralButton(R.string.login_signup,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

									// Opens the sign-up link in another app and closes this
									// screen.
									Intent intent = new Intent(
											Intent.ACTION_VIEW, Uri
													.parse(Config.getSignUpLink()));
									startActivity(intent);
									finish();
								}
							})
					.setNegativeButton(option2,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									if (Config.isOffline) {
										loginProcess(LOGIN_ENTER_AMPed,
												OFFLINE_MODE);

									} else {

										// Browse mode makes the entry step skip the subscription
										// work and only refresh the browse-mode expiry flag.
										Config.isBrowseMode = true;
										loginProcess(LOGIN_ENTER_AMPed, null);
									}
								}
							}).create();
			break;
		// Shown when a login finds no active subscription or no member. Subscribe leads to the SMS
		// confirmation; cancel returns to number input.
		case DIALOG_NON_SUB_MUSIC_UNLIMITED:

			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.login_sign_up_title)
					.setMessage(R.string.msg_prompt_non_music_unlimited_sub)
					.setNeutralButton(R.string.login_subscribe,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dismissDialog(id);
									showDialog(DIALOG_SUBSCRIBE_CONFIRMATION);

								}
							})
					.setNegativeButton(
							getResources().getString(R.string.string_cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dismissDialog(id);
									showDialog(DIALOG_MSISDN_INPUT);

								}
							}).create();
			break;

		// An empty number shows the invalid dialog; anything else goes to getPassword, which also
		// checks the length.
		case DIALOG_FORGOT_PASSWORD:
			final View fpView = LayoutInflater.from(this).inflate(
					R.layout.forgot_password, null);
			final EditText fpm = (EditText) fpView
					.findViewById(R.id.ForgotPasswordGetMsisdnText);
			Log.i(this.getClass().getSimpleName(), fpm.getText().toString());
			dialog = new AlertDialog.Builder(this)
					.setView(fpView)
					.setPositiveButton(R.string.button_send,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(
											fpView.getWindowToken(), 0);
									String newMsisdn = fpm.getText().toString()
											.trim();

									Log.i(this.getClass().getSimpleName(),
											newMsisdn);
									if (newMsisdn.toString().equals("")) {
										dismissDialog(id);
										showDialog(DIALOG_FORGETPASSWORD_INVALID_MSISDN);
									} else {

										getPassword(newMsisdn);
									}

								}
							})
					.setNegativeButton(R.string.string_cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dismissDialog(id);
									showDialog(DIALOG_MSISDN_INPUT);
								}
							}).create();
			break;
		// Confirms that the resend request succeeded, then returns to number input.
		case DIALOG_MSISND_SENT:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.app_name)
					.setMessage(R.string.forgot_password_send_header)
					.setPositiveButton(R.string.download_confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int i) {
									dismissDialog(id);
									showDialog(DIALOG_MSISDN_INPUT);
								}
							}).create();
			break;

		// Same retry rule as the incorrect-number dialog: below 3 tries, reopen input; otherwise
		// switch to offline and the non-subscriber dialog.
		case DIALOG_INVALID_MSISDN:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.invalid_msisdn_header)
					.setMessage(R.string.invalid_msisdn_message)
					.setPositiveButton(R.string.string_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dismissDialog(id);
									if (count < 3) {
										showDialog(DIALOG_MSISDN_INPUT);
										count++;
										Log.i("count", "" + count);
									} else {
										Config.isOffline = true;
										showDialog(DIALOG_NON_SUB);
									}
								}
							})
					.setNegativeButton(R.string.login_offline,
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog, int whichButton) {
									Config.isOffline = true;
									loginProcess(LOGIN_ENTER_AMPed,
											OFFLINE_MODE);
								}
							}).create();
			break;
		// OK returns to the forgot-password dialog; the other button goes offline or exits,
		// depending on isInitailized.
		case DIALOG_FORGETPASSWORD_INVALID_MSISDN:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.invalid_msisdn_header)
					.setMessage(R.string.invalid_msisdn_message)
					.setPositiveButton(R.string.string_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dismissDialog(id);
									showDialog(DIALOG_FORGOT_PASSWORD);
								}
							})
					.setNegativeButton(
							isInitailized ? R.string.login_offline
									: R.string.option_menu_exit,
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog, int whichButton) {
									Config.isOffline = true;

									if (isInitailized) {

										loginProcess(LOGIN_ENTER_AMPed,
												OFFLINE_MODE);
									} else
										System.exit(0);
								}
							}).create();
			break;
		// Yes sends the subscription text message; No returns to number input.
		case DIALOG_SUBSCRIBE_CONFIRMATION:

			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.login_sign_up_title)
					.setMessage(R.string.msg_prompt_subscribe_notification)
					.setNeutralButton(R.string.Yes_button,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

									sendONMusic();

								}
							})
					.setNegativeButton(
							getResources().getString(R.string.No_button),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dismissDialog(id);
									showDialog(DIALOG_MSISDN_INPUT);

								}
							}).create();
			break;
		}
		return dialog;
	}

	/**
	 * Opens the upgrade path with ACTION_VIEW and finishes, leaving the login chain.
	 */
	private void upgrade() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(upgradePath));
		startActivity(intent);
		finish();
	}

	/**
	 * Step dispatcher. From startup the order is version, then number, then a login task, then
	 * date, then IMEI, then entry. msg is read only by the entry step.
	 */
	private void loginProcess(int n, String msg) {
		switch (n) {
		case LOGIN_MSISDN:
			initUrl();
			break;
		case LOGIN_DATE:

			checkDate();

			break;
		case LOGIN_IMEI:
			checkHandsetCode();
			break;
		case LOGIN_VERSION:
			checkVersion();
			break;
		case LOGIN_ENTER_AMPed:

			// Reloads the stored IMEI because offline paths reach this step without running
			// checkHandsetCode.
			Config.handsetIMEI = SharedPreferenceUtil.getHandsetIMEI();
			Intent intent = new Intent(LoginUI.this, HomeUI.class);

			// A fresh Brand is created on each entry but initialised only when online.
			Config.brand = new Brand();

			// The offline message forces offline mode and the library screen. Without a message,
			// the normal login path runs unless browse mode is on.
			if (FunctionUtil.isSet(msg)) {
				if (msg.equalsIgnoreCase(OFFLINE_MODE)) {
					Config.isOffline = true;
					intent = new Intent(LoginUI.this, MyLibraryUI.class);
				}
			} else {
				// Online entry: records the plan ids, finds or creates the library, uploads the
				// profile once, starts play-count tracking and resolves the telco. These web calls
				// run on the main thread, because this step is reached from dialog clicks and
				// onPostExecute.
				if (!Config.isBrowseMode) {
					Config.isOffline = false;
					findSubscriptionPlanIDs();

					String memberID = String.valueOf(Config.memberInfo
							.getMemberID());
					LibraryWS ls = new LibraryWS(
							Config.getConnectString_MusicLibrary(),
							"http://ws.musiclibrary.gd.com/");
					// Requests the member's library ids with arguments 0 and 1 and uses the first.
					// With none, a library is created with names built from the member id; for
					// example, member 42 gives "lib-code-42" and "Lib-42".
					List<Integer> libId = ls.getLibraryIDByMemberID(memberID, 0,
							1);
					// Prepare the library
					if (libId != null && libId.size() > 0) {
						Config.libraryId = libId.get(0);
					} else {
						Log.i(getClass().getSimpleName(),
								"Creating a library");
						String libCode = "lib-code-" + memberID;
						String libName = "Lib-" + memberID;
						Config.libraryId = ls.createLibrary(memberID,
								libCode, libName,
								1,
								"OneMusic");
					}
					SharedPreferenceUtil.editLibraryId(Config.libraryId);
					// Skipped if the IMEI update dialog has already uploaded the profile.
					if (!isProfileUploaded) {
						Config.memberInfo.setHandsetModel(handsetModel);
						Config.memberInfo.setRemark(Config.RELEASE_CODE);
						mis.updateMemberInfo(Config.memberInfo, null, 1024, null);
						isProfileUploaded = true;
					}

					TrackPlayCountUtil playCountUtil = new TrackPlayCountUtil(this, Config.libraryId);
					playCountUtil.start();

					// On 3G a known telco is saved for later logins; otherwise it comes from the
					// member's service code. Telco.valueOf throws if the text is not exactly a
					// constant name.
					if (Config.is3G) {
						Log.i(getClass().getSimpleName(),
								"Storing login info");
						if (Config.telco != null) {
							// Store telco info into SharedPerference
							SharedPreferenceUtil.editLastTelco(Config.telco
									.name());
						} else {
							String sc = Config.memberInfo.getServiceCode();
							if (sc != null) {
								Log.i(getClass().getSimpleName(),
										"Special Telco=" + sc);
								Config.telco = Telco.valueOf(sc);
							}
						}
					} else { // WiFi mode, no need to store login info
						Log.i(getClass().getSimpleName(),
								"WiFi Mode.  No need to store login info");
						// On WiFi the service code is preferred, falling back to the telco saved
						// by the last 3G login.
						String sc = Config.memberInfo.getServiceCode();

						if (sc != null) {
							Log.i(getClass().getSimpleName(), "Telco=" + sc);
							Config.telco = Telco.valueOf(sc);
						} else {
							String lastTelcoString = SharedPreferenceUtil
									.getLastTelco();
							if (lastTelcoString != null) {
								// Telco used in last login
								Config.telco = Telco.valueOf(lastTelcoString);
							}
						}

					}
				} else {
					checkDateInBrowseMode();

				}
			}

			
			if (!Config.isOffline) {
				Config.brand.init(getResources(), Config.msisdn);
			} else {
				Log.w(getClass().getSimpleName(),
						"Offline mode! No branding info");
			}

			// Saves the login date and number. The password is saved only when remembering is on,
			// and is cleared otherwise.
			SharedPreferenceUtil.editLastLoginDate(new Date());
			SharedPreferenceUtil.editMSISDN(Config.msisdn);
			SharedPreferenceUtil.editPassword(Config.isRememberPass ? Config.password : "");

			Log.e("doSyncService", "doSyncService");
			// Background sync starts only in online mode.
			if (!Config.isOffline)
				AmpedApp.doSyncService();

			// Finishing after starting the next screen keeps back navigation from returning to
			// login.
			startActivity(intent);
			finish();

			break;
		default:
			break;

		}
	}

	

	/**
	 * A first back press, not a key repeat, asks to exit. Confirming dismisses the shared progress
	 * dialog and ends the process. Returning true consumes the key; other keys get default
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			new AlertDialog.Builder(this)
					.setMessage(R.string.exit_msg)
					.setPositiveButton(R.string.download_confirm,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									if (pd != null)
										pd.dismiss();
									System.exit(0);
								}
							}).setNegativeButton(R.string.download_abort, null)
					.show();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;

	}

	/**
	 * Numbers longer than 9 characters go to the resend request; for example, a 9-character entry
	 * shows the invalid-number dialog instead.
	 */
	private void getPassword(final String MSISDN) {
		Log.i(this.getClass().getSimpleName(),
				"getPassword length " + MSISDN.length());
		if (MSISDN.length()> 9) {

			httpsPostData(MSISDN);
		} else {
			showDialog(DIALOG_FORGETPASSWORD_INVALID_MSISDN);

		}

	}

	/**
	 * Posts {"MSISDN": number} as UTF-8 JSON on a worker thread. Only HTTP 204 counts as success;
	 * any other status or any exception shows the invalid-number dialog. The connection manager is
	 * shut down in finally whether or not the request worked.
	 */
	private void httpsPostData(final String msisdn) {
		new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				pd = ProgressDialog.show(LoginUI.this, null, getResources()
						.getText(R.string.title_loading), true, false);
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				Boolean b = false;
				HttpClient client = null;
				try {
					client = getNewHttpClient();
					HttpPost host = new HttpPost(
							"https://www.service.example/ONEMusicAPI/resources/password/resend");
					host.setHeader("Content-type", "application/json");
					host.setHeader("Accept", "application/json");
					JSONObject obj = new JSONObject();
					obj.put("MSISDN", msisdn);
					// get the data with utf-8 encoding
					host.setEntity(new StringEntity(obj.toString(), "UTF-8"));
					HttpResponse response = client.execute(host);
					StatusLine status = response.getStatusLine();
					int statusCode = status.getStatusCode();

					if (Config.isDebug) {
						Log.e("HttpUtil", "response: " + response);
						Log.e("HttpUtil", "statusCode:" + statusCode);
					}
					if (statusCode == 204) {
						b = true;
					} else {
						b = false;
					}
				} catch (Exception e) {
					Log.i(getClass().getName(),
							"httpsPostData Err  -- " + e.getMessage());
				} finally {
					if (client != null)
						client.getConnectionManager().shutdown();
				}
				return b;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (pd != null && pd.isShowing())
					pd.dismiss();
				if (result) {
					showDialog(DIALOG_MSISND_SENT);
				} else {

					showDialog(DIALOG_FORGETPASSWORD_INVALID_MSISDN);
				}

			}

		}.execute();
	}

	/**
	 * Posts with the number appended to the path and logs the reply's reason phrase. It runs on
	 * the calling thread, and errors are only logged.
	 */
	private void httpPostData(String Msisdn, String pwd) {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(
				"https://www.service.example/ONEMusicAPI/resources/password/resend/"
						+ Msisdn);
		try {
			HttpResponse response = httpclient.execute(httppost);
			Log.i(this.getClass().getSimpleName(), response.getStatusLine()
					.getReasonPhrase());

		} catch (Exception e) {
			Log.i(getClass().getName(), "httpsPostData Err  -- " + e.getMessage());

		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Sends a fixed text message to the short code given here through the default SmsManager. The
	 * PendingIntent reopens this activity as the sent callback. Number input is then shown again.
	 */
	private void sendONMusic() {
		PendingIntent pi = PendingIntent.getActivity(this, 0, new Intent(this,
				LoginUI.class), 0);
		SmsManager sms = SmsManager.getDefault();
		sms.sendTextMessage("29000", null, "ON ONEMUSIC", pi, null);

		showDialog(DIALOG_MSISDN_INPUT);
	}

	/**
	 * With both dates known, the refresh date wins only when it is earlier and the connection is
	 * not 3G. For example, refresh on day 1 and payment end on day 10 give day 1 on WiFi and day
	 * 10 on 3G. If either date is missing, the payment end date is returned, which may be null.
	 */
	private Date findExpiryDate() {
		Date refresh = SharedPreferenceUtil.getRefreshDate(), postpaid = getMemberSubscriptionPaymentEndDate();
		Date result;
		Log.d(getClass().getSimpleName(), "RefreshDate=" + refresh
				+ " PaymentEndDate=" + postpaid);
		if (refresh != null && postpaid != null) {
			if (refresh.before(postpaid) && !Config.is3G) {
				result = refresh;
			} else {
				result = postpaid;
			}
		} else {
			result = postpaid;
		}

		return result;
	}

	/**
	 * Returns the latest payment end date among active subscriptions that carry plan info, and
	 * stores it when found. For example, active ends on day 5 and day 20 give day 20; an empty or
	 * null ms gives null.
	 */
	private Date getMemberSubscriptionPaymentEndDate() {
		Date result = null;

		if (ms != null && !ms.isEmpty()) {
			for (MemberSubscription subscription : ms) {
				MemberSubscriptionPlanInfo mspi = subscription
						.getMemberSubscriptionPlanInfo();
				if ("Active".equalsIgnoreCase(subscription.getStatus())
						&& mspi != null) {
					Date ped = mspi.getPaymentEndDate();
					if (ped != null) {
						if (result == null
								|| result.before(mspi.getPaymentEndDate())) {
							result = mspi.getPaymentEndDate();
						}
					}
				}
			}
		}
		Log.i("cal date", "" + result);

		if (result != null)
			SharedPreferenceUtil.editPaymentEndDate(result);

		return result;
	}

	/**
	 * Builds an HTTP/1.1 client with a UTF-8 content charset. Plain sockets are registered on port
	 * 80 and the default SSL factory on 443. A thread-safe connection manager allows use from
	 * worker threads. Any exception during setup falls back to a default client.
	 */
	public static HttpClient getNewHttpClient() {
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, registry);
			

			return new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			return new DefaultHttpClient();
		}
	}

}
