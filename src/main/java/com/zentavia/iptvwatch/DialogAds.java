/*
 * Shows one ad at a time in a dialog or as a full-screen interstitial, and records each impression
 * and click in Firestore. showDialog and setInterstitialAd are the entry points; each fetches a
 * device token, builds its ad, and starts loading it. Load callbacks write the IS_RUN flag to the
 * activity's preferences, log a show event, and display the ad. A load failure hands over to
 * another ad kind, guarded by fellBack so that at most one fallback happens. A click logs a click
 * event and, once the token has arrived, sends an FCM data message to that token.
 */
package com.zentavia.iptvwatch;

import static android.content.ContentValues.TAG;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.zentavia.iptvwatch.utils.ZentaviaToken;

import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogAds {
    /**
     * Reassigned by every dialog builder below; the close buttons and listeners read it when they
     * run, so they act on the most recently built ad view.
     */
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    /**
     * Suffixes that addDatabase appends to the day's date to name the Firestore collection for
     * clicks and for impressions.
     */
    private String click = "iptvwatchclick";
    private String show = "iptvwatchshow";
    private Activity context;
    private FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * Filled in asynchronously by the Firestore fetch in showDialog or setInterstitialAd and null
     * until that fetch succeeds, so a click that comes earlier sends no notification.
     */
    private String token;
    /**
     * Like mAdView, this holds only the latest dialog, so building a second dialog before the
     * first is closed leaves the first one unreachable from here.
     */
    private AlertDialog dialog;
    /**
     * Set by the first fallback after a failed ad, so that a second failure ends the chain instead
     * of sending the two ad kinds back and forth.
     */
    private boolean fellBack;

    /**
     * Builds nothing on its own; the activity is used for inflating layouts, building dialogs,
     * reading strings and opening its private preferences.
     */
    public DialogAds(Activity c) {
        this.context = c;
    }

    /**
     * Builds the large-ad dialog but shows it only after its ad has loaded, so a failed load never
     * displays an empty dialog.
     */
    private void showDialogLarge() {
        LayoutInflater inflater = context.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.layout_ads_large, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        mAdView = dialogView.findViewById(R.id.adView);
        final Button btnads = dialogView.findViewById(R.id.btnads);
        // The button starts disabled and the dialog is not cancelable, so the user cannot close
        // the ad until the five-second countdown below enables the button.
        btnads.setEnabled(false);
        btnads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad view is destroyed before the dialog goes away so that it does not keep
                // running after it is hidden.
                mAdView.destroy();
                dialog.dismiss();
            }
        });
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("ABDF43180E8701BDEE13588B4C3615DF").build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.i("Mediation", "Large MediationAdapter: " + mAdView.getMediationAdapterClassName());

                // Records in the activity's private preferences whether an ad is showing; commit
                // writes synchronously before the dialog appears.
                SharedPreferences.Editor editor = context.getPreferences(Activity.MODE_PRIVATE).edit();
                editor.putBoolean("IS_RUN", true);
                editor.commit();

                addDatabase(show, String.valueOf(System.currentTimeMillis()), "Large");
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // The load can finish after the activity has started finishing, and then the
                // dialog is not shown at all.
                if (!context.isFinishing()) {
                    dialog.show();
                }

                new CountDownTimer(5000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        // With about 4990 ms left, 4990/1000 is 4, plus one shows 5; with about
                        // 990 ms left it shows 1, so the label counts 5 down to 1 before onFinish.
                        String btnTxt = String.valueOf((millisUntilFinished / 1000) + 1);
                        btnads.setText(btnTxt);
                    }

                    public void onFinish() {
                        btnads.setText(context.getString(R.string.cancel));
                        btnads.setEnabled(true);
                    }
                }.start();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.v("mAdView", "LARGE");

                SharedPreferences.Editor editor = context.getPreferences(Activity.MODE_PRIVATE).edit();
                editor.putBoolean("IS_RUN", false);
                editor.commit();

                // Unlike the other failure paths, this fallback does not check or set fellBack, so
                // a failed large ad always goes on to the banner.
                showDialogBANNER();
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
                // Leaving the app after a tap on the ad counts as a click, which is both stored
                // and pushed as a notification.
                addDatabase(click, String.valueOf(System.currentTimeMillis()), "Large");
                sendNotification(String.valueOf(System.currentTimeMillis()), token, "IPTV Watch Large");

            }

            @Override
            public void onAdClosed() {

            }
        });

        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);
        // The listeners above use dialog, which is assigned only here at the end of the method,
        // after the load has already been started.
        dialog = dialogBuilder.create();

    }

    /**
     * Entry point for the medium-rectangle dialog; it follows the same load, show and countdown
     * flow as the large dialog, and it also refreshes the token.
     */
    public void showDialog() {

        // Reads a fixed document and keeps its hamdi field as the notification target; there is no
        // failure listener, so a failed read leaves token unchanged.
        final DocumentReference docRef = db.collection("token").document("Bw8SD7JAVzlVdB04nFac");
        docRef.get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                ZentaviaToken zentaviaToken = documentSnapshot.toObject(ZentaviaToken.class);
                token = zentaviaToken.hamdi;
                Log.i("APPTOKEN", token);

            }
        });
        LayoutInflater inflater = context.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.layout_ads_dialog, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        mAdView = dialogView.findViewById(R.id.adView);
        final Button btnads = dialogView.findViewById(R.id.btnads);
        btnads.setEnabled(false);
        btnads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdView.destroy();
                dialog.dismiss();
            }
        });

        AdRequest adRequest = new AdRequest.Builder().addTestDevice("ABDF43180E8701BDEE13588B4C3615DF").build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.i("Mediation", "Medium Rectangle MediationAdapter: " + mAdView.getMediationAdapterClassName());
                SharedPreferences.Editor editor = context.getPreferences(Activity.MODE_PRIVATE).edit();
                editor.putBoolean("IS_RUN", true);
                editor.commit();

                addDatabase(show, String.valueOf(System.currentTimeMillis()), "Medium Rectangle");
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                if (!context.isFinishing()) {
                    dialog.show();
                }

                new CountDownTimer(5000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        String btnTxt = String.valueOf((millisUntilFinished / 1000) + 1);
                        btnads.setText(btnTxt);
                    }

                    public void onFinish() {
                        btnads.setText(context.getString(R.string.cancel));
                        btnads.setEnabled(true);
                    }
                }.start();

            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.v("mAdView", "MEDIUM_RECTANGLE");
                SharedPreferences.Editor editor = context.getPreferences(Activity.MODE_PRIVATE).edit();
                editor.putBoolean("IS_RUN", false);
                editor.commit();

                // The first failure across this instance moves on to the interstitial; fellBack is
                // never cleared, so a later failure of any kind ends the chain.
                if (!fellBack) {
                    fellBack = true;
                    setInterstitialAd();
                }
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
                addDatabase(click, String.valueOf(System.currentTimeMillis()), "Medium Rectangle");
                // token may still be null if the Firestore read has not finished; sendNotification
                // then returns without sending anything.
                sendNotification(String.valueOf(System.currentTimeMillis()), token, "IPTV Watch Medium Rectangle");

            }

            @Override
            public void onAdClosed() {

            }
        });

        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);
        dialog = dialogBuilder.create();
    }

    /**
     * Public variant with a banner layout; it is reached from the large dialog's failure, and its
     * own failure falls back to the interstitial once.
     */
    public void showDialogBANNER() {
        LayoutInflater inflater = context.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.layout_ads_banner, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        mAdView = dialogView.findViewById(R.id.adView);
        final Button btnads = dialogView.findViewById(R.id.btnads);
        btnads.setEnabled(false);
        btnads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdView.destroy();
                dialog.dismiss();
            }
        });
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("ABDF43180E8701BDEE13588B4C3615DF").build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.i("Mediation", "Banner MediationAdapter: " + mAdView.getMediationAdapterClassName());
                SharedPreferences.Editor editor = context.getPreferences(Activity.MODE_PRIVATE).edit();
                editor.putBoolean("IS_RUN", true);
                editor.commit();

                addDatabase(show, String.valueOf(System.currentTimeMillis()), "Banner");
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                if (!context.isFinishing()) {
                    dialog.show();
                }

                new CountDownTimer(5000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        String btnTxt = String.valueOf((millisUntilFinished / 1000) + 1);
                        btnads.setText(btnTxt);
                    }

                    public void onFinish() {
                        btnads.setText(context.getString(R.string.cancel));
                        btnads.setEnabled(true);
                    }
                }.start();

            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.v("mAdView", "BANNER");

                SharedPreferences.Editor editor = context.getPreferences(Activity.MODE_PRIVATE).edit();
                editor.putBoolean("IS_RUN", false);
                editor.commit();

                // When the banner is already the fallback from the large dialog, fellBack is still
                // false here, so one more fallback to the interstitial is allowed.
                if (!fellBack) {
                    fellBack = true;
                    setInterstitialAd();
                }
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
                addDatabase(click, String.valueOf(System.currentTimeMillis()), "Banner");
                sendNotification(String.valueOf(System.currentTimeMillis()), token, "IPTV Watch Banner");
            }

            @Override
            public void onAdClosed() {

            }
        });

        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);
        dialog = dialogBuilder.create();
    }

    /**
     * Entry point for the full-screen ad; it loads the interstitial and shows it from the load
     * callback, so callers do not wait for the load.
     */
    public void setInterstitialAd() {

        final DocumentReference docRef = db.collection("token").document("Bw8SD7JAVzlVdB04nFac");
        docRef.get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                ZentaviaToken zentaviaToken = documentSnapshot.toObject(ZentaviaToken.class);
                token = zentaviaToken.hamdi;
                Log.i("APPTOKEN", token);

            }
        });
        // A new interstitial is created on each call, replacing any earlier one held in
        // mInterstitialAd.
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        AdRequest.Builder adRequestBld = new AdRequest.Builder();
        adRequestBld.addTestDevice("ABDF43180E8701BDEE13588B4C3615DF");
        adRequestBld.addTestDevice("FE9769062D9FBD9BF645B72E541E8BC3");

        // Show the interstitial as soon as it has loaded; fall back to the dialog ad on a first failure.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The extra isLoaded check means the IS_RUN flag, show() and the impression record
                // all happen only for an ad that is actually ready.
                if (mInterstitialAd.isLoaded()) {


                    Log.i("Mediation", "InterstitialAd MediationAdapter: " + mInterstitialAd.getMediationAdapterClassName());
                    SharedPreferences.Editor editor = context.getPreferences(Activity.MODE_PRIVATE).edit();
                    editor.putBoolean("IS_RUN", true);
                    editor.commit();

                    // The impression is recorded right after show() is requested, not when the ad
                    // is closed.
                    mInterstitialAd.show();
                    addDatabase(show,
                            String.valueOf(System.currentTimeMillis()),
                            "IPTV Watch InterstitialAd");
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.v("mAdView", "mInterstitialAd");

                SharedPreferences.Editor editor = context.getPreferences(Activity.MODE_PRIVATE).edit();
                editor.putBoolean("IS_RUN", false);
                editor.commit();

                // Falling back to showDialog sets off another token fetch and a medium-rectangle
                // load; since fellBack is now true, a failure there stops without going back here.
                if (!fellBack) {
                    fellBack = true;
                    showDialog();
                }

            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
                addDatabase(click, String.valueOf(System.currentTimeMillis()), "InterstitialAd");
                sendNotification(String.valueOf(System.currentTimeMillis()), token, "IPTV Watch InterstitialAd");
            }

            @Override
            public void onAdClosed() {

            }
        });

        // Loading starts only after the listener is attached, so the load and failure callbacks
        // are not missed.
        mInterstitialAd.loadAd(adRequestBld.build());
    }

    /**
     * Sends an FCM data message to one device token, carrying the event time and the ad label; it
     * does nothing for a null or empty token.
     */
    private void sendNotification(final String date, final String deviceToken, final String type) {
        if (TextUtils.isEmpty(deviceToken))
            return;
        // The request blocks until the server answers, so it runs on its own thread, the only one
        // whose policy it changes, and never on the main thread that delivers the ad callbacks.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpsURLConnection conn = null;
                try {
                    StrictMode
                            .ThreadPolicy
                            threadPolicy = new StrictMode
                            .ThreadPolicy
                            .Builder()
                            .permitAll()
                            .build();
                    StrictMode.setThreadPolicy(threadPolicy);
                    URL url = new URL("https://fcm.googleapis.com/fcm/send");
                    conn = (HttpsURLConnection) url.openConnection();

                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.setRequestProperty("Authorization", "key=" +
                            "YOUR_FCM_SERVER_KEY");

                    // Gives a body of the form
                    // {"data":{"DATE_MESSAGE":date,"DEVICEDETAIL":type},"to":deviceToken}, where
                    // date is the epoch-millisecond string passed in by the ad callbacks.
                    JSONObject row = new JSONObject();
                    JSONObject info = new JSONObject();


                    info.put("DATE_MESSAGE", date);
                    info.put("DEVICEDETAIL", type);

                    row.put("data", info);
                    row.put("to", deviceToken);

                    byte[] outputBytes = row.toString().getBytes("UTF-8");
                    OutputStream os = conn.getOutputStream();
                    os.write(outputBytes);

                    os.flush();
                    os.close();
                    // Reading the response is what completes the request; an error status makes
                    // this throw an IOException, which is logged like any other network failure.
                    conn.getInputStream();


                } catch (MalformedURLException e) {

                    e.printStackTrace();
                    Log.e("FDSJLJDL", e.getMessage());

                } catch (IOException e) {

                    Log.e("FDSJLJDL", e.getMessage());
                    e.printStackTrace();

                } catch (JSONException e) {
                    Log.e("FDSJLJDL", e.getMessage());

                    e.printStackTrace();
                } finally {
                    // Runs on success and on every caught failure, so the connection is always
                    // released.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Adds one document per event to a collection named for the current day plus the type suffix:
     * eight digits from the yyyyMMdd pattern followed by, for example, iptvwatchshow. Each day
     * therefore gets its own show and click collections.
     */
    private void addDatabase(String type, String date, String message) {
        Map<String, Object> event = new HashMap<String, Object>();
        // date holds the epoch-millisecond string from the caller, while the collection name holds
        // only the calendar day, so events can be ordered within a day.
        event.put("date", date);
        event.put("message", message);
        Locale locale = new Locale("US");

        String dateT = new SimpleDateFormat("yyyyMMdd", locale).format(Calendar.getInstance().getTime());
        // add lets Firestore generate the document ID, so repeated events are never merged;
        // success and failure are only logged and never retried.
        db.collection(dateT + type)
                .add(event)
                .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                    @Override
                    public void onSuccess(DocumentReference documentReference) {
                        Log.d(TAG, "DocumentSnapshot added with ID: " + documentReference.getId());
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w(TAG, "Error adding document", e);
                    }
                });
    }
}
