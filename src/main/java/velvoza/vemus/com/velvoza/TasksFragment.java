/*
 * Shows the task list in a grid. onCreateView inflates the page and starts a getTasks load, which
 * reads the list from DatabaseHelper off the UI thread and then puts a new TaskAdapter built on
 * that list onto the grid. Tapping a cell opens LockPageActivity with the tapped lock's id.
 * reload() runs the same load again, but only after a first load has finished and set the adapter.
 */
package velvoza.vemus.com.velvoza;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class TasksFragment extends Fragment
{
    DatabaseHelper myDbHelper;
    Context ctx;

    RelativeLayout container_layout;
    TaskAdapter adapter;
    GridView grd_tasks;

    /**
     * Each load replaces this field with a new list from a background thread; the grid goes on
     * reading whichever list its current adapter was built on.
     */
    List<Lock> tasks = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.task_page, container, false);

        ctx = view.getContext();

        myDbHelper = new DatabaseHelper(ctx);

        container_layout = (RelativeLayout) view.findViewById(R.id.container_layout);
        grd_tasks = (GridView) view.findViewById(R.id.grd_tasks);

        // The load is started before the click listener is attached, but clicks can only arrive
        // once onPostExecute has given the grid an adapter.
        new getTasks().execute();

        grd_tasks.setOnItemClickListener(new GridView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent locks_item = new Intent();
                // Reads the lock from the adapter the grid shows, as a load under way may have
                // replaced the tasks field already.
                locks_item.putExtra("LockID", ((Lock) parent.getItemAtPosition(position)).getId());
                locks_item.putExtra("Activity", "MainActivity");
                locks_item.setClass(ctx, LockPageActivity.class);
                startActivity(locks_item);
            }
        });

        return view;
    }

    public void reload()
    {
        // The adapter stays null until the first load finishes, so a call made before then does
        // nothing instead of starting a second load.
        if(adapter != null)
        {
            new getTasks().execute();
        }
    }

    private class getTasks extends AsyncTask<Void, Void, Void>
    {
        /**
         * Built when a getTasks is constructed, which needs ctx to be set already, so a load can
         * only be created after onCreateView has run.
         */
        private final ProgressDialog dialog = new ProgressDialog(ctx);

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            dialog.setMessage("Please, place your phone near the NFC card");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            // Runs off the UI thread, so this step only reads the database; views are touched only
            // in onPostExecute.
            tasks = myDbHelper.GetTaskList();
            return null;
        }

        @Override
        protected void onPostExecute(final Void result)
        {
            super.onPostExecute(result);

            // A new adapter is built instead of notifying the old one, because the field now
            // points to a different list object from the one the old adapter holds.
            adapter = new TaskAdapter(tasks, ctx);
            grd_tasks.setAdapter(adapter);

            // Closes the dialog opened in onPreExecute once the grid has its data.
            if (dialog.isShowing())
            {
                dialog.dismiss();
            }
        }
    }
}
