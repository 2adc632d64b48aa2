/*
 * Lets the user browse playlists listed by a remote server and share their own M3U file with it.
 * When the view is built, a Volley request fetches a JSON array, and each object becomes a
 * Subjects row shown in a vertical card list. The share button opens a dialog that pre-fills the
 * stored playlist path and a device-based description, and lets the user pick another .m3u file
 * before starting a background multipart upload. The dialog and the upload communicate through the
 * path and name fields: the dialog writes them and the upload reads them.
 */
package com.zentavia.iptvwatch.fragment;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.zentavia.iptvwatch.R;
import com.zentavia.iptvwatch.m3ulist.RecyclerViewCardViewAdapter;
import com.zentavia.iptvwatch.m3ulist.Subjects;
import com.zentavia.iptvwatch.utils.FileDialog;
import com.zentavia.iptvwatch.utils.SettingsUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.UploadNotificationConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class M3UFragment extends Fragment {

    View view;
    JsonArrayRequest jsonArrayRequest;
    RequestQueue requestQueue;
    ProgressBar progressBar;
    FloatingActionButton btnshare;
    AlertDialog dialog;
    private RecyclerView recyclerView;
    /**
     * Rows built from the server response, one per array element, handed as a whole to the card
     * adapter.
     */
    List<Subjects> subjectsList;

    String HTTP_JSON_URL = "http://playlist-host.example/m3u.php";
    /**
     * Keys that each object in the server's array is expected to carry; all seven are read with
     * getString.
     */
    String GET_JSON_FROM_SERVER_PATH = "m3u_path";
    String GET_JSON_FROM_SERVER_DESC = "m3u_desc";
    String GET_JSON_FROM_SERVER_DATE = "date";
    String GET_JSON_FROM_SERVER_GOOD = "good";
    String GET_JSON_FROM_SERVER_ID = "id";
    String GET_JSON_FROM_SERVER_BED = "bed";
    String GET_JSON_FROM_SERVER_DOWN = "download";

    /**
     * Flat list of the seven field values of every row in key order, so element k of the response
     * fills indices 7k to 7k+6; a response of two objects gives fourteen strings.
     */
    ArrayList<String> SubjectNames;
    RecyclerView.Adapter recyclerViewadapter;
    public static final String PLAYLIST_URI = "PLAYLIST_URI";
    public static final String PDF_UPLOAD_HTTP_URL = "http://playlist-host.example/AndroidM3u/file_upload.php";

    /**
     * PdfPathHolder is the absolute path of the file to upload, or null when none is chosen;
     * PdfNameHolder is the description typed in the dialog; PdfID is the random id of the latest
     * upload.
     */
    String PdfPathHolder,PdfID,PdfNameHolder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_share, container, false);
        subjectsList = new ArrayList<>();
        SubjectNames = new ArrayList<>();
        // The request is queued before progressBar and recyclerView are looked up. This works
        // because Volley delivers its callbacks on the main thread after onCreateView has
        // returned, and both fields are set by then.
        JSON_DATA_WEB_CALL();
        recyclerView = view.findViewById(R.id.rv);
        btnshare= view.findViewById(R.id.uploadm3u);
        progressBar = view.findViewById(R.id.progressBar1);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        btnshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadfile();

            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each view starts its own queue in JSON_DATA_WEB_CALL; it ends with the view.
        requestQueue.stop();
    }

    /**
     * Creates a new RequestQueue on each call and adds one GET for a JSON array. On success it
     * hides the spinner and builds the list. On failure it hides the spinner and shows a long
     * toast, and the list never gets an adapter.
     */
    public void JSON_DATA_WEB_CALL(){
        jsonArrayRequest = new JsonArrayRequest(HTTP_JSON_URL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray array) {
                        progressBar.setVisibility(View.GONE);
                        JSON_PARSE_DATA_AFTER_WEBCALL(array);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), getResources().getString(R.string.load_failed), Toast.LENGTH_LONG).show();

                    }
                });

        requestQueue = Volley.newRequestQueue(getActivity());

        requestQueue.add(jsonArrayRequest);
    }

    /**
     * Converts each element to a Subjects object, then sets one new adapter over the whole
     * subjectsList after the loop, so an empty array yields an empty list.
     */
    public void JSON_PARSE_DATA_AFTER_WEBCALL(JSONArray array){

        for(int i = 0; i<array.length(); i++) {

            Subjects subjects = new Subjects();
            JSONObject json = null;
            // A missing key or an element that is not an object throws JSONException. Setters
            // called before it keep their values, the rest keep the Subjects defaults, and the row
            // is still added below; SubjectNames entries after the failing read are skipped.
            try {
                json = array.getJSONObject(i);

                subjects.setPath(json.getString(GET_JSON_FROM_SERVER_PATH));
                subjects.setSubjectDesc(json.getString(GET_JSON_FROM_SERVER_DESC));
                subjects.setSubjectDate(json.getString(GET_JSON_FROM_SERVER_DATE));
                subjects.setSubjectGood(json.getString(GET_JSON_FROM_SERVER_GOOD));
                subjects.setSubjectId(json.getString(GET_JSON_FROM_SERVER_ID));
                subjects.setSubjectBed(json.getString(GET_JSON_FROM_SERVER_BED));
                subjects.setSubjectDown(json.getString(GET_JSON_FROM_SERVER_DOWN));
                SubjectNames.add(json.getString(GET_JSON_FROM_SERVER_PATH));
                SubjectNames.add(json.getString(GET_JSON_FROM_SERVER_DESC));
                SubjectNames.add(json.getString(GET_JSON_FROM_SERVER_DATE));
                SubjectNames.add(json.getString(GET_JSON_FROM_SERVER_GOOD));
                SubjectNames.add(json.getString(GET_JSON_FROM_SERVER_ID));
                SubjectNames.add(json.getString(GET_JSON_FROM_SERVER_BED));
                SubjectNames.add(json.getString(GET_JSON_FROM_SERVER_DOWN));


            } catch (JSONException e) {
                e.printStackTrace();
            }
            subjectsList.add(subjects);
        }
        recyclerViewadapter = new RecyclerViewCardViewAdapter(subjectsList, getActivity());

        recyclerView.setAdapter(recyclerViewadapter);
    }
    /**
     * Relies on PdfPathHolder having been set by uploadfile; when it is null, the method only asks
     * for a file. Otherwise it sends the file as the multipart part "pdf", together with a "name"
     * parameter taken from the description and a "date" parameter built from the device clock as
     * year, month and day joined by hyphens.
     */
    public void PdfUploadFunction(){

        if (PdfPathHolder == null) {

            Toast.makeText(getActivity(), getResources().getString(R.string.addfile), Toast.LENGTH_LONG).show();

        } else {


            try {

                // A fresh random id per call gives each upload its own identity in the upload
                // service.
                PdfID = UUID.randomUUID().toString();

                new MultipartUploadRequest(getActivity(), PdfID, PDF_UPLOAD_HTTP_URL)
                        .addFileToUpload(PdfPathHolder, "pdf")
                        .addParameter("name", PdfNameHolder)
                        .addParameter("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()))
                        .setNotificationConfig(new UploadNotificationConfig())
                        .setMaxRetries(5)
                        .startUpload();
                // startUpload hands the request to the library's background service, so this toast
                // appears once the upload is started, not once the server has stored the file.
                Toast.makeText(getActivity(), getResources().getString(R.string.uploaded), Toast.LENGTH_SHORT).show();
            } catch (Exception exception) {

                // Any exception thrown while building or starting the request shows its message
                // instead of the success toast.
                Toast.makeText(getActivity(), exception.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Builds and shows a new share dialog on every press. Each call resets PdfPathHolder from the
     * stored PLAYLIST_URI option, so a file picked in an earlier dialog is not carried over.
     */
    public void uploadfile() {
        View alertLayout = getLayoutInflater().inflate(R.layout.layout_custom_dialog, null);
        final EditText etDescription = alertLayout.findViewById(R.id.et_email);
        Button btnChooseFile = alertLayout.findViewById(R.id.cb_show_pass);
        Button uploadpath = alertLayout.findViewById(R.id.bt_upload);
        Button cancel = alertLayout.findViewById(R.id.bt_cancel);
        final TextView path = alertLayout.findViewById(R.id.path);
        // Same settings key under which MainFragment stores the path of the last opened playlist.
        path.setText(SettingsUtil.getStringOption(getActivity(), PLAYLIST_URI, ""));
        final File file = new File(SettingsUtil.getStringOption(getActivity(), PLAYLIST_URI, ""));
        // The default description joins the device maker, the model and the word Playlist, for
        // example a maker A and model B give "A B Playlist".
        etDescription.setText(Build.MANUFACTURER + " " + Build.MODEL + " " + "Playlist");
        // With no stored playlist the path stays null, so the upload asks for a file.
        PdfPathHolder = file.getPath().isEmpty() ? null : file.getAbsolutePath();
        etDescription.setHint(getString(R.string.description));

        btnChooseFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker starts at the external storage root and lists only names ending in
                // .m3u.
                FileDialog fileDialog = new FileDialog(getActivity(), Environment.getExternalStorageDirectory());
                fileDialog.setFileEndsWith(".m3u");
                fileDialog.addFileListener(

                        new FileDialog.FileSelectedListener() {
                            public void fileSelected(File file) {

                                path.setText(file.getAbsolutePath());
                                // A picked file overrides the stored playlist for this dialog
                                // only; the stored option is left unchanged.
                                PdfPathHolder = file.getAbsolutePath();
                                // Picking a file resets the description to the default, discarding
                                // any text typed before.
                                etDescription.setText(Build.MANUFACTURER + " " + Build.MODEL + " " + "Playlist");
                            }
                        });
                fileDialog.showDialog();

            }
        });
        uploadpath.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    // An empty description blocks the upload and keeps the dialog open; otherwise
                    // the upload starts and then the dialog closes.
                    PdfNameHolder = etDescription.getText().toString();
                    if(PdfNameHolder.isEmpty()){
                        Toast.makeText(getActivity(), getResources().getString(R.string.desc), Toast.LENGTH_LONG).show();
                    }else {
                        PdfUploadFunction();
                        dialog.cancel();
                    }

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setView(alertLayout);
        alert.setCancelable(true);
        // dialog is assigned here, before show(), and the button listeners only read it when
        // clicked, so they always see this dialog.
        dialog = alert.create();
        // A transparent window background leaves only the custom layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

}
