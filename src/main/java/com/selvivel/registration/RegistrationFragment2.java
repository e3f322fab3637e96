/*
 * Runs a sign-up and profile-update form: it fills the fields from a UserInfo passed in the
 * fragment arguments, validates them in order, and sends them as a query string to a remote
 * service. A submit either goes straight to RegistrationTask or first runs OTPRequestTask, whose
 * "ok" reply stores a code in default SharedPreferences and opens a dialog; a matching typed code
 * runs validateAndProcess again in REG mode. The fields rootView, pref, appPreferences, userInfo
 * and progressDialog are shared by the lifecycle callbacks, the listeners and both tasks.
 * onActivityCreated must run initView before setListeners, because the listeners are attached to
 * views that initView looks up.
 */
package com.selvivel.registration;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.selvivel.aboutus.PrivacyPolicy;
import com.selvivel.aboutus.TermsAndConditions;
import com.selvivel.datamodels.UserInfo;
import com.selvivel.home.HomeActivity;
import com.selvivel.http.ServiceHandler;
import com.selvivel.utilities.DatePickerFragment;
import com.gardatix.apppreference.AppPreferences;
import com.quabelia.main.R;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationFragment2 extends Fragment {
  private EditText edtUsername;
  private EditText edtMobile;
  private EditText edtEmail;
  private EditText edtFirstSafetyNumber;
  private EditText edtSecondSafetyNumber;
  private Button submitButton;
  private RadioGroup gender;
  private ImageButton datePickerButton;
  private TextView DOB;
  private Spinner cityspinner;
  private CheckBox termsAndConditions;
  private Spinner locationSpinner;
  private TextView txtTermsAndConditions ;
  /**
   * Shared by both tasks: each onPreExecute replaces it and each onPostExecute dismisses whichever
   * one is current.
   */
  private ProgressDialog progressDialog;
  private AppPreferences  appPreferences;
  /**
   * Default SharedPreferences of the activity; it holds the safety numbers under "first" and
   * "second" and the received code under the OTP key.
   */
  private SharedPreferences pref ;

  static final int DATE_PICKER_ID = 1111;
  private UserInfo userInfo;
  /**
   * Mode tags for validateAndProcess: REG sends the full form to RegistrationTask, while OTP only
   * requests a code for the mobile number. OTP also serves as the preference key for that code.
   */
  public static final String REG = "REG";
  public static final String OTP = "OTP";
  private boolean isUpdate;
  /**
   * Index of the city whose areas are in locationSpinner; -1 means no list is loaded yet, so the
   * first city callback always loads one.
   */
  private int areasCity = -1;
  private String fbId;
  private String gpId;
/**
 * Kept so showAlert can tell whether its age alert is already on screen.
 */
public AlertDialog myAlertDialog;

@Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    // Both are created here, before any view callback or task can use them.
    pref  = PreferenceManager.getDefaultSharedPreferences(getActivity());
    appPreferences = AppPreferences.getInstance(getActivity());

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    // Kept in rootView because onActivityCreated builds the form from it and validateAndProcess
    // finds the checked gender button through it.
    rootView = inflater.inflate(R.layout.registrationfragmentlayout2, container, false);
    return rootView;
  }

  View rootView;
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Read before initView, which prefills the form from it; when it is null the form starts
    // empty.
    userInfo = (UserInfo) getArguments().getSerializable("user_info");

    initView(rootView);
    initData();
    setListeners();
    isUpdate = getArguments().getBoolean("update", false);
    fbId = getArguments().getString("fbId");
    gpId = getArguments().getString("gpId");
    // In update mode the social ids stored on userInfo replace any passed in the arguments; both
    // branches show the two safety fields.
    if (isUpdate) {

      edtFirstSafetyNumber.setVisibility(View.VISIBLE);
      edtSecondSafetyNumber.setVisibility(View.VISIBLE);
      fbId =  userInfo.getFbId();
      gpId = userInfo.getGpId();
    }
    else {
      edtFirstSafetyNumber.setVisibility(View.VISIBLE);
      edtSecondSafetyNumber.setVisibility(View.VISIBLE);
    }
  }

  public void initView(View view) {
    txtTermsAndConditions = (TextView) view.findViewById(R.id.txttermsandcondition);


    // The span offsets below index into this exact text: characters 15 to 33 cover "Terms &
    // Conditions" and 38 to 52 cover "Privacy Policy", so rewording it means recounting them.
    String actionText = "I agree to the Terms & Conditions and Privacy Policy";
    SpannableString commentContent = new SpannableString(actionText);
    ClickableSpan clickTerms = new ClickableSpan() {
      @Override
      public void onClick(View textView) {
        Intent intent = new Intent(getActivity(),TermsAndConditions.class);
        startActivity(intent);
      }
    };
    ClickableSpan clickPrivacy = new ClickableSpan() {
      @Override
      public void onClick(View textView) {
        Intent intent = new Intent(getActivity(),PrivacyPolicy.class);
        startActivity(intent);
      }
    };
    commentContent.setSpan(clickTerms,15,33,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    commentContent.setSpan(clickPrivacy,38,52,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    txtTermsAndConditions.setText(commentContent);
    // Without LinkMovementMethod the text view would not pass taps on to the ClickableSpans.
    txtTermsAndConditions.setMovementMethod(LinkMovementMethod.getInstance());
    termsAndConditions = (CheckBox) view.findViewById(R.id.checkBox1);
    cityspinner = (Spinner) view.findViewById(R.id.cityspinner);
    locationSpinner = (Spinner) view.findViewById(R.id.areaspinner);
    edtUsername = (EditText) view.findViewById(R.id.edtusername);
    edtMobile = (EditText) view.findViewById(R.id.edtMobile);
    DOB = (TextView) view.findViewById(R.id.edtdob);
    datePickerButton = (ImageButton) view.findViewById(R.id.datepickerbutton);
    edtEmail = (EditText) view.findViewById(R.id.edtemail);
    submitButton = (Button) view.findViewById(R.id.submitbutton);
    gender = (RadioGroup) view.findViewById(R.id.radioGroup1);
    edtFirstSafetyNumber = (EditText) view.findViewById(R.id.edtsafetynumberfirst);
    edtSecondSafetyNumber = (EditText) view.findViewById(R.id.edtsafetynumbersecond);

    // Prefilling also pushes the mobile, the IMEI field as device token and the display name into
    // AppPreferences before any submit.
    if (userInfo != null) {
      appPreferences.setPhoneNumber(userInfo.getMobile());
      appPreferences.setDeviceToken(userInfo.getImei());
      appPreferences.setUserDisplayName(userInfo.getUserName());
      DOB.setText(userInfo.getDob());
      edtUsername.setText(userInfo.getUserName());
      edtMobile.setText(userInfo.getMobile());
      edtEmail.setText(userInfo.getEmailId());
      edtFirstSafetyNumber.setText(userInfo.getSafetyNo1());
      edtSecondSafetyNumber.setText(userInfo.getSafetyNo2());
      // Email is locked once prefilled, so an update cannot change it.
      edtEmail.setEnabled(false);
      // Cities are matched by exact string; the first match selects the city and loads its area
      // list at once, so the area loop below has items to search.
      for (int i = 0; i < cityspinner.getAdapter().getCount(); i++) {
        String city = (String) cityspinner.getItemAtPosition(i);
        if (city.equals(userInfo.getCity())) {
          cityspinner.setSelection(i);
          setLocationSpinner(i);
          break;
        }
      }

      // The adapter can be null here if no area list was loaded, and then the zip code is not
      // restored.
      if (locationSpinner.getAdapter() != null) {
        for (int i = 0; i < locationSpinner.getAdapter().getCount(); i++) {
          String pin = (String) locationSpinner.getItemAtPosition(i);
          if (pin.equals(userInfo.getZipCode())) {
            locationSpinner.setSelection(i);
            break;
          }
        }
      }
      // Gender maps to the first radio child for "Male" or "male" and to the second child for any
      // other value.
      int selectedId =
          !userInfo.getGender().equals("Male") && !userInfo.getGender().equals("male") ? 1 : 0;
      ((RadioButton) gender.getChildAt(selectedId)).setChecked(true);
    }

  }

  public void initData() {

  }

  /**
   * Loads one of three area string arrays for city positions 0, 1 and 2; any other position keeps
   * the current adapter but is still recorded.
   */
  private void setLocationSpinner(int position) {
    // Recorded first so the city spinner's listener can skip reloading the list just set, which
    // would drop the selected area.
    areasCity = position;
    ArrayAdapter<CharSequence> adapter = null;
    if (position == 0) {

      adapter =
          ArrayAdapter
              .createFromResource(getActivity(), R.array.delhiarray,
                  android.R.layout.simple_spinner_item);
      adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      locationSpinner.setAdapter(adapter);

    } else if (position == 1) {
      adapter =
          ArrayAdapter.createFromResource(getActivity(), R.array.noidaarray,
              android.R.layout.simple_spinner_item);
      adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      locationSpinner.setAdapter(adapter);

    }

    else if (position == 2) {
      adapter =
          ArrayAdapter.createFromResource(getActivity(), R.array.gaziyabaadarray,
              android.R.layout.simple_spinner_item);
      adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      locationSpinner.setAdapter(adapter);

    }

  }

  public void setListeners() {
    submitButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        // A new mobile number needs an OTP; only an update whose trimmed mobile equals the stored
        // one skips it. For example, an update with the same number goes straight to REG, while a
        // new sign-up always asks for a code.
        boolean needToOtp = true;
        if (isUpdate && edtMobile.getText().toString().trim().equals(userInfo.getMobile())) {
          needToOtp = false;
        }

        if (needToOtp) {
          validateAndProcess(OTP);
        }
        else {
          validateAndProcess(REG);
        }
      }

    });

    datePickerButton.setOnClickListener(m_Click);
    cityspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

      @Override
      public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
        // The spinner reports the city initView chose after layout; its areas are set already
        if (position != areasCity) {
          setLocationSpinner(position);
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> arg0) {

      }

    });

  }

  /**
   * Validates the form in a fixed order (name, mobile, email, optional safety numbers, social id,
   * terms) and builds the request URL as it goes; the first failed check shows a dialog and stops,
   * so nothing is sent. Only the name and password are URL-encoded here, and RegistrationTask
   * later turns spaces into %20. In OTP mode the built URL is dropped and only the mobile number
   * is sent; after the code is confirmed, showSafetyView calls this again in REG mode, which
   * rebuilds the URL from the current fields.
   */
  public void validateAndProcess(String value) {
    String URL = "https://api.example/sign_up.php?action=update_user&";
    if (edtUsername.getText().toString().trim() != null
        && !edtUsername.getText().toString().trim().equals("")) {
      URL += "name=" + URLEncoder.encode(edtUsername.getText().toString().trim());
      if (edtMobile.getText().toString() != null
          && !edtUsername.getText().toString().trim().equals("")) {
        // isValidMobile checks only that the text is exactly ten characters long.
        if (isValidMobile(edtMobile.getText().toString())) {
          URL += "&mobile=" + edtMobile.getText().toString();
          int selectedId = gender.getCheckedRadioButtonId();
          // Found through rootView by the checked button's id; its label text, not an index, is
          // what gets sent.
          RadioButton radioSexButton = (RadioButton) rootView.findViewById(selectedId);
          URL += "&gender=" + radioSexButton.getText().toString();
          if (edtEmail.getText().toString() != null && !edtEmail.getText().toString().equals("")) {
            if (emailValidator(edtEmail.getText().toString())) {
              URL += "&email=" + edtEmail.getText().toString();
              // Date of birth, city and area are optional: they are appended only when present and
              // never stop the submit.
              if (DOB.getText().toString() != null && !DOB.getText().toString().equals("")) {
                URL += "&dob=" + DOB.getText().toString();
              }
              if (cityspinner != null) {
                String city = (String) cityspinner.getItemAtPosition(cityspinner.getSelectedItemPosition());
                if (city != null && !city.equals("")) {
                  URL += "&city=" + city;
                }
              }

              if (locationSpinner != null) {
                String location = (String) locationSpinner.getItemAtPosition(locationSpinner.getSelectedItemPosition());
                if (location != null) {
                  URL += "&area=" + location;
                }
              }

              // Each safety number is optional, but a non-empty one must be ten characters. A
              // valid one is saved to default preferences at once, so it stays stored even if a
              // later check fails.
              if (edtFirstSafetyNumber.getText() != null
                  && !edtFirstSafetyNumber.getText().toString().equals("")) {
                if (isValidMobile(edtFirstSafetyNumber.getText().toString())) {
                  SharedPreferences.Editor editor = pref.edit();
                  editor.putString("first", edtFirstSafetyNumber.getText().toString());
                  editor.commit();
                  URL += "&safetyNo1=" + edtFirstSafetyNumber.getText().toString();
                } else {
                  showDailog("", "Please enter valid 10 digit Safety number", "");
                  return;
                }
              }

              if (edtSecondSafetyNumber.getText() != null
                  && !edtSecondSafetyNumber.getText().toString().equals("")) {
                if (isValidMobile(edtSecondSafetyNumber.getText().toString())) {
                  SharedPreferences.Editor editor = pref.edit();
                  editor.putString("second", edtSecondSafetyNumber.getText().toString());
                  editor.commit();
                  URL += "&safetyNo2=" + edtSecondSafetyNumber.getText().toString();
                } else {
                  showDailog("", "Please enter valid 10 digit Safety number", "");
                  return;
                }
              }
              // The password comes from userInfo, not from this form, so this step relies on the
              // UserInfo argument carrying it.
              URL += "&pwd=" + URLEncoder.encode(userInfo.getPassword());
              // Only one social id is sent: fbId wins when both are set.
              if (fbId != null && fbId.length() > 0) {
                URL += "&fbid=" + fbId;
              } else if (gpId != null && gpId.length() > 0) {
                URL += "&gpid=" + gpId;
              }

              // Terms are checked after every field, so the consent dialog only appears on an
              // otherwise valid form.
              if (!termsAndConditions.isChecked()) {
                showDailog("", "Please agree to all terms and conditions", "");
              }
              else {
                // getDeviceImei is called twice, once for the URL and once for the token stored in
                // AppPreferences.
                URL += "&imei=" + getDeviceImei();
                appPreferences.setDeviceToken(getDeviceImei());
                if (userInfo != null && userInfo.getImage()!= null && userInfo.getImage().length() > 0) {
                  URL += "&image="+userInfo.getImage();
                }
                if (value.equals(OTP)) {
                  new OTPRequestTask().execute("http://api.example/user_authentic.php?mobile=" + edtMobile.getText().toString());
                } else {
                  new RegistrationTask().execute(URL);
                }
              }
            }
            else {
              showDailog("", "Please enter valid email", "");
            }
          } else {
            showDailog("", "Please enter valid email", "");
          }
        } else {
          showDailog("", "Please enter valid 10 digit Mobile number", "");
        }
      }
    } else {
      showDailog("", "Please enter valid username", "");
    }
  }

  /**
   * Writes the date only when dobdateValidate accepts it, so a rejected date leaves the old text
   * and shows the age alert instead.
   */
  public void setdate(String date) {

    if (dobdateValidate(date)) {
      DOB.setFocusable(true);
      DOB.setText(date);
      DOB.setFocusable(false);
    }
    else {
      showAlert(getActivity());
    }
  }

  public void showAlert(Context context) {
    // Skips building a second alert while one is still showing, so repeated rejections don't stack
    // dialogs.
    if (myAlertDialog == null || !myAlertDialog.isShowing()) {
      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      builder.setTitle("");
      builder.setMessage("You must be 10 years old to use this application.");
      builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int arg1) {
          dialog.dismiss();

        }
      });
      builder.setCancelable(false);
      myAlertDialog = builder.create();
      myAlertDialog.show();
    }
  }
  /**
   * Opens the date picker with this fragment as its target and request code 101.
   */
  public View.OnClickListener m_Click = new View.OnClickListener() {
    public void onClick(View v) {

      switch (v.getId()) {
        case R.id.datepickerbutton:
          DatePickerFragment picker = new DatePickerFragment();
          picker.setTargetFragment(RegistrationFragment2.this, 101);
          picker.show(getFragmentManager(), "datePicker");
          break;

      }
    }
  };

  public void showotpdialog() {
    Dialog dialog = new Dialog(getActivity());
  }

  /**
   * Returns the shown dialog so callers can attach a dismiss listener, as RegistrationTask does.
   * The button always reads OK whatever buttonName holds, and since the dialog is not cancelable,
   * that button is the only way to close it.
   */
  public AlertDialog showDailog(String title, String message, String buttonName) {

    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

    // set title
    alertDialogBuilder.setTitle(title);
    // set dialog message
    alertDialogBuilder
        .setMessage(message)
        .setCancelable(false)
        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            dialog.dismiss();
          }
        });
    AlertDialog alertDialog = alertDialogBuilder.create();
    alertDialog.show();
    return alertDialog;
  }

  public boolean emailValidator(String email) {

    Pattern pattern;
    Matcher matcher;

    final String EMAIL_PATTERN =
        "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
    pattern = Pattern.compile(EMAIL_PATTERN);
    matcher = pattern.matcher(email);
    return matcher.matches();

  }

  /**
   * Sends the registration URL and handles the JSON reply. On success the returned user is stored,
   * and the screen either stays (update) or moves to HomeActivity; on failure the server message
   * is shown, and for a new sign-up closing it leads to LoginActivity.
   */
  public class RegistrationTask extends AsyncTask<String, Void, String> {

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      progressDialog = ProgressDialog.show(getActivity(), "Loading", "Please wait..");
    }

    @Override
    protected String doInBackground(String... params) {

      String URL = params[0];

      // Only spaces are escaped here; other characters appended unencoded by validateAndProcess
      // pass through as typed.
      URL = URL.replaceAll(" ", "%20");

      ServiceHandler sh = new ServiceHandler();

      String response = sh.makeServiceCall(URL, 2);

      return response;
    }

    @Override
    protected void onPostExecute(String result) {
      super.onPostExecute(result);
      // A screen closed or turned meanwhile has gone, with its dialog
      if (!isAdded()) {
        return;
      }
      if (progressDialog != null && progressDialog.isShowing()) {
        progressDialog.dismiss();
        progressDialog.cancel();
      }

      try {
        JSONObject object = new JSONObject(result);
        if (object != null) {
          boolean status = object.getBoolean("status");
          if (status) {
            JSONObject userJson = object.getJSONObject("user");
            userInfo = new UserInfo();
            userInfo.setJSONObject(userJson);
            // Stored only when the reply carries a non-empty user id; the screen change below
            // happens either way.
            String key = userInfo.getUserId();
            if (key != null && !key.equals("")) {
              appPreferences.setUserId(key);
              appPreferences.setPhoneNumber(userInfo.getMobile());
              appPreferences.setUserDisplayName(userInfo.getUserName());
              appPreferences.setDeviceToken(userJson.getString("imei"));
              appPreferences.setSafetyNumber1(userInfo.getSafetyNo1());
              appPreferences.setSafetyNumber2(userInfo.getSafetyNo2());
              // The user JSON is saved as a string under "user_info" beside the id under "key",
              // apart from the copies kept in AppPreferences.
              SharedPreferences pref  = PreferenceManager.getDefaultSharedPreferences(getActivity());
              SharedPreferences.Editor editor = pref.edit();
              editor.putString("key", key);
              editor.putString("user_info",userJson.toString().trim() );
              editor.commit();


            }

            if (isUpdate) {
              String message = object.getString("message");
              showDailog("Registration", message, "OK");
            }
            else {
              Intent intent = new Intent(getActivity(), HomeActivity.class);
              startActivity(intent);
              getActivity().finish();
            }

          } else {
            String message = object.getString("message");
            AlertDialog dialog = showDailog("Registration", message, "OK");
            // Only a new sign-up is sent to LoginActivity when the failure message closes; an
            // update stays on this screen.
            if (!isUpdate) {
              dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
              	
                @Override
                public void onDismiss(DialogInterface arg0) {
                  Intent intent = new Intent(getActivity(), LoginActivity.class);
                  startActivity(intent);
                  getActivity().finish();
                }
              });
            }

          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
        // A reply that isn't JSON, or lacks status, user or message, ends here with a generic
        // error.
        showDailog("", "Registration Error please try later", "");
      }
    }

  }

  /**
   * Asks the server for a code for the mobile number; the reply's Status decides whether the OTP
   * dialog opens.
   */
  public class OTPRequestTask extends AsyncTask<String, Void, String> {

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      progressDialog = ProgressDialog.show(getActivity(), "Loading", "Please Wait...");

    }

    @Override
    protected String doInBackground(String... params) {
      String URL = params[0];
      ServiceHandler sh = new ServiceHandler();
      String jsonString = sh.makeServiceCall(URL, 1);
      return jsonString;
    }

    @Override
    protected void onPostExecute(String result) {
      super.onPostExecute(result);
      // A screen closed or turned meanwhile has gone, with its dialog
      if (!isAdded()) {
        return;
      }
      // The reply is handled only while the progress dialog is still showing; if it is already
      // gone, the result is dropped without any message.
      if (progressDialog != null && progressDialog.isShowing()) {
        progressDialog.dismiss();
        progressDialog.cancel();

        if (result != null && !result.equals("")) {
          try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject != null) {
              // optString gives an empty string when Status is missing, and an empty status shows
              // nothing.
              String status = jsonObject.optString("Status");
              if (status != null && !status.equals("")) {

                // Compared with the exact text the server sends, spelling included; any other
                // wording falls to the generic error branch.
                if (status.equals("already exits !")) {
                  showDailog("Error", "This mobile number is already exist. Please choose another number.","Ok");
                } else if (status.equals("ok")) {
                  // The code is kept under the key "OTP", which showSafetyView reads through
                  // RegistrationFragment2.OTP because its local variable of the same name shadows
                  // the constant.
                  SharedPreferences.Editor editor = pref.edit();
                  editor.putString("OTP", jsonObject.optString("code"));
                  editor.commit();
                  showSafetyView();

                } else {
                  showDailog("", "OTP Error please try later", "");
                }
              }
            }
          } catch (JSONException e) {

            // A malformed reply is only logged; no dialog tells the user.
            e.printStackTrace();
          }
        }
      }
    }
  }

  /**
   * Shows the dialog for entering the OTP.
   */
  public void showSafetyView() {
    WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();
    int DisplayWidth = display.getWidth();
    int DisplayHeight = display.getHeight();

    int DialogWidth = 0;
    int DialogHeight = 0;

    // Portrait takes six sevenths of the width and landscape six ninths, both four fifths of the
    // height: a 1080 by 1920 portrait screen gives 6480 / 7 = 925 by 7680 / 5 = 1536, rounded down
    // by integer division.
    if (DisplayHeight > DisplayWidth) {
      DialogWidth = ((DisplayWidth * 6) / 7);
      DialogHeight = ((DisplayHeight * 4) / 5);
    } else

    {
      DialogWidth = ((DisplayWidth * 6) / 9);
      DialogHeight = ((DisplayHeight * 4) / 5);
    }

    final Dialog dialog = new Dialog(getActivity());
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

    LayoutInflater inflater = this.getActivity().getLayoutInflater();
    View convertView = inflater.inflate(R.layout.otplayout, null);
    final EditText edtoptnumber = (EditText) convertView.findViewById(R.id.edtoptnumber);
    Button safetyButton = (Button) convertView.findViewById(R.id.otpsubmitbutton);
    safetyButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        if (edtoptnumber.getText() != null
            && !edtoptnumber.getText().toString().equals("")) {
          // The typed code, trimmed, must equal the stored one exactly; an empty entry does
          // nothing, and a missing stored code closes the dialog with an error.
          String OTP = pref.getString(RegistrationFragment2.OTP, null);
          if (OTP != null && !OTP.equals("")) {
            if (edtoptnumber.getText().toString().trim().equals(OTP)) {
              // validateAndProcess rereads every form field, so edits made while the dialog was
              // open go into the registration request.
              validateAndProcess(REG);
              dialog.cancel();
              dialog.dismiss();
            } else {
              showDailog("", "Invalid OTP", "");
            }
          } else {
            showDailog("", "OTP Error please try later", "");
            dialog.cancel();
            dialog.dismiss();
          }
        }
      }
    });
    Button cancelButton = (Button) convertView.findViewById(R.id.cancelbutton);
    cancelButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        dialog.dismiss();
        dialog.cancel();
      }
    });

    dialog.setContentView(convertView);
    dialog.setTitle("ENTER OTP NUMBER");
    // Not cancelable, and with the back key consumed below, the dialog closes only through its two
    // buttons.
    dialog.setCancelable(false);
    Window window = dialog.getWindow();
    window.setLayout(DialogWidth, DialogHeight);
    window.setGravity(Gravity.CENTER);

    dialog.setOnKeyListener(new Dialog.OnKeyListener() {

      @Override
      public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
        // Back is swallowed and a toast says where to find the code instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
          Toast.makeText(
              getActivity(),
              "Press home button and go to your message inbox to get the OTP",
              Toast.LENGTH_LONG).show();
          return true;
        }
        return false;
      }
    });
    dialog.show();
  }

  /**
   * Accepts a yyyy-MM-dd date that lies strictly before now minus ten years. The parsed date sits
   * at midnight while the cutoff keeps the current time of day, so a birthday exactly ten years
   * ago today already passes; an unparsable string returns false.
   */
  public boolean dobdateValidate(String date) {
    boolean result = false;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    try {
      Date parseddate = sdf.parse(date);

      Calendar cal = Calendar.getInstance();
      cal.add(Calendar.YEAR, -10);
      Date currentDate = new Date(System.currentTimeMillis());
      if (parseddate.before(cal.getTime())) {
        result= true ;
      }

    } catch (ParseException e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * True exactly when the length is 10; the characters themselves are not examined, so spaces or
   * signs count too.
   */
  private boolean isValidMobile(String phone) {
    boolean check=false;
    if(phone.length()>=10 && phone.length()<=10)
    {
      check = true;        
    } else {
      check = false;
    }
    return check;
  }

  /**
   * Prefers the telephony device id and falls back to Settings.Secure.ANDROID_ID when that is null
   * or empty; the result can still be null if both are missing.
   */
  private String getDeviceImei() {
    String identifier = null;
    TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(
        Context.TELEPHONY_SERVICE);
    if (tm != null)
      identifier = tm.getDeviceId();
    if (identifier == null || identifier.length() == 0)
      identifier = Settings.Secure.getString(getActivity().getContentResolver(),
          Settings.Secure.ANDROID_ID);
    return identifier;
  }
}
