/*
 * Lists kings fetched from a web service and opens KingDetails for the one tapped. A background
 * task parses the "fort" array into parallel lists of id, name, birth and death, matched by index.
 * onPostExecute then binds those lists to the ListView through ListViewAdapter. A tap sends that
 * row's name and id as the "name1" and "Id" extras. A non-cancelable progress dialog covers the
 * load and closes in onPostExecute or onDestroy.
 */
package com.zenmetix.kingsandforts;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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

public class King extends AppCompatActivity {
    /**
     * Index k in each list belongs to row k, and both the adapter and the click handler rely on
     * that pairing.
     */
    ArrayList<String> leader_id = new ArrayList<String>();
    ArrayList<String> l_name = new ArrayList<String>();
    ArrayList<String> birth = new ArrayList<String>();
    ArrayList<String> death = new ArrayList<String>();
    ListViewAdapter adapter;
    private ProgressDialog pDialog;
    JSONObject jobj = null;
    /**
     * Per-row scratch values that the background loop writes.
     */
    String id,name,death1,birth1;
    ListView kinglist;
    RelativeLayout layout1,layout2,layout3,layout4;
    TextView headername;
    ImageView share,download;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because window features can only be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags
                (WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_king);
        share=findViewById(R.id.share);
        download=findViewById(R.id.downlad);

        share.setVisibility(View.INVISIBLE);
        download.setVisibility(View.INVISIBLE);


        headername=findViewById(R.id.tool_bar_titile_tv);
        headername.setText("Kings");

        headername.setTypeface(null, Typeface.BOLD);
        kinglist=findViewById(R.id.kingslist);
        kinglist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent =new Intent(King.this,KingDetails.class);
                // position matches the list index because ListViewAdapter reads these lists by
                // position.
                String   name = l_name.get(position);
                String Id =   leader_id.get(position);

                intent.putExtra("name1", name);
                intent.putExtra("Id",     Id);
                startActivity(intent);
            }
        });

        // Each create starts a fresh load of the list.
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
            // Only these two lists are replaced on each run; birth and death are appended
            // to.
            leader_id = new ArrayList<>();
            l_name = new ArrayList<String>();

            JSONParser jsonparser = new JSONParser();
            try {
                System.out.println("## hello");
                jobj = jsonparser.getJSONFromUrl("http://fortsapp.example/project/fort/web_services/king_list.php");

                // The kings arrive under the "fort" key. A missing key or a bad field throws into
                // the catch.
                JSONArray resultdataarray = jobj.getJSONArray("fort");

                for (int k = 0; k < resultdataarray.length(); k++) {

                    JSONObject data = resultdataarray.getJSONObject(k);
                    // Example: if the third element lacks "birth", the first two rows are kept
                    // whole and the third adds nothing, because all four reads come before the
                    // adds.
                    id = data.getString("king_id");
                    name = data.getString("king_name");
                    death1=data.getString("death");
                    birth1= data.getString("birth");

                    leader_id.add(id);
                    l_name.add(name);
                    death.add(death1);
                    birth.add(birth1);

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
            // Closed before anything else, so it also goes away on failure.
            pDialog.dismiss();
            if (failed) {
                Toast.makeText(King.this, "Could not load the kings", Toast.LENGTH_LONG).show();
            }
            // Built even after a failure, so rows parsed before the exception still appear.
            adapter = new ListViewAdapter(King.this, leader_id, l_name,birth,death);
            kinglist.setAdapter(adapter);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Not cancelable, so the user waits until onPostExecute or onDestroy closes it.
            pDialog = ProgressDialog.show(King.this, "", "Please Wait", true, false);
        }
    }
}
