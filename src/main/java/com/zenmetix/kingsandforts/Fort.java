/*
 * Shows a list of forts fetched from a web service and opens a detail screen for the one tapped.
 * onCreate sets up the full-screen window and the list, then starts a background task. The task
 * fills parallel lists in which index k holds row k's id, name, location and king, and
 * onPostExecute binds them to the ListView through FortListAdapter. A tap passes that row's name
 * and id to FortsDetail as the extras "name1" and "Id". The progress dialog opens in onPreExecute
 * and closes in onPostExecute or onDestroy.
 */
package com.zenmetix.kingsandforts;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fort extends AppCompatActivity {
    /**
     * Parallel lists: the click handler and the adapter pair entries by position, so a row's id,
     * name, location and king must share an index.
     */
    ArrayList<String> leader_id = new ArrayList<String>();
    ArrayList<String> l_name = new ArrayList<String>();
    ArrayList<String> location = new ArrayList<String>();
    ArrayList<String> king_name = new ArrayList<String>();
    FortListAdapter adapter;
    private ProgressDialog pDialog;
    JSONObject jobj = null;
    /**
     * Scratch fields that the background loop writes for each row before adding the values to the
     * lists.
     */
    String id,name,kingname,loc;
    ListView fortlist;
    RelativeLayout layout1,layout2,layout3,layout4;
    TextView headername;
    ImageView share,download;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
       // Window features can only be requested before setContentView adds content, so this call
       // has to come first.
       requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags
                (WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fort);
        share=findViewById(R.id.share);
        download=findViewById(R.id.downlad);

        // INVISIBLE hides the buttons but keeps their space in the toolbar layout.
        share.setVisibility(View.INVISIBLE);
        download.setVisibility(View.INVISIBLE);

        headername=findViewById(R.id.tool_bar_titile_tv);
        headername.setText("Forts");

        headername.setTypeface(null, Typeface.BOLD);
        headername.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL);
        fortlist=findViewById(R.id.fortlist);
        fortlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent =new Intent(Fort.this, FortsDetail.class);
                // position is the row index, which equals the list index because the adapter reads
                // these lists by position. The click reads whichever lists the latest task
                // assigned.
                String   name = l_name.get(position);
                String Id =   leader_id.get(position);



                intent.putExtra("name1", name);
                intent.putExtra("Id",     Id);
                startActivity(intent);
            }
        });

        // Loading starts on every create, so a recreated activity fetches the list again.
        new Get_Details_Task().execute();
    }

    @Override
    protected void onDestroy() {
        // A task still loading finishes after this; its dialog's window goes with this activity.
        pDialog.dismiss();
        super.onDestroy();
    }
    private class Get_Details_Task extends AsyncTask<Void, Void, Void> {
        boolean failed;

        @Override
        protected Void doInBackground(Void... params) {
            System.out.println("## hello");
            // A fresh list is assigned before parsing, and onPostExecute hands these same objects
            // to the adapter.
            leader_id = new ArrayList<>();
            l_name = new ArrayList<String>();

            JSONParser jsonparser = new JSONParser();
            try {
                System.out.println("## hello");
                jobj = jsonparser.getJSONFromUrl("http://fortsapp.example/project/fort/web_services/fort_list.php");

                System.out.println("## hello");
                System.out.println("## hello");

                // Any exception from the fetch or the JSON reads, such as a missing "fort" key,
                // jumps to the catch and sets failed.
                JSONArray resultdataarray = jobj.getJSONArray("fort");
                System.out.println("## resultdataarray"+resultdataarray);

                // Example: with 3 objects, where object 1 lacks "loc", object 0 is fully added.
                // Object 1 throws before any add, and the loop ends there.
                for (int k = 0; k < resultdataarray.length(); k++) {

                    JSONObject data = resultdataarray.getJSONObject(k);
                    id = data.getString("f_id");
                    name = data.getString("f_name");
                    kingname=data.getString("king_name");
                    loc= data.getString("loc");
                    System.out.println("####name===");
                    System.out.println("##id:"+name);

                    leader_id.add(id);
                    l_name.add(name);
                    king_name.add(kingname);
                    location.add(loc);

                }
            }catch(Exception ex)
            {
                failed = true;
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismissed first, so the dialog closes on both success and failure.
            pDialog.dismiss();
            if (failed) {
                Toast.makeText(Fort.this, "Could not load the forts", Toast.LENGTH_LONG).show();
            }
            // Built even after a failure, so any rows added before the exception are shown,
            // possibly none.
            adapter = new FortListAdapter(Fort.this, leader_id, l_name,location,king_name);
            fortlist.setAdapter(adapter);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The last argument makes the dialog not cancelable, so it stays up until
            // onPostExecute, or until onDestroy.
            pDialog = ProgressDialog.show(Fort.this, "", "Please Wait", true, false);
        }
    }

}
