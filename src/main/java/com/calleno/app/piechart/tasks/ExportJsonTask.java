/*
 * Serialises a title, the items and an optional PNG of the given bitmap into a JSON file in the
 * app's external cache directory on a background thread, then offers it through a share chooser.
 * onPreExecute shows a non-cancelable progress dialog, and createJson builds the document and
 * returns the file's path or null. onPostExecute dismisses the dialog and passes the path to
 * createJsonResponse. The passed bitmap is recycled when createJson finishes, whether it succeeded
 * or not.
 */
package com.calleno.app.piechart.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Base64;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.calleno.app.piechart.R;
import com.calleno.app.piechart.data.ItemValue;
import com.calleno.app.piechart.utils.Tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ExportJsonTask extends AsyncTask<String, String, String>
{
    private Context context;
    /**
     * Used only to turn the built JsonObject into text.
     */
    private Gson gson;
    private ArrayList<ItemValue> itemValues;
    private String title;
    private Bitmap bitmap;
    /**
     * Held as a field so that createJson's finally block can reach it.
     */
    private FileOutputStream fileOutputStream = null;

    private ProgressDialog progressDialog;
    private String fileName = "";

    public ExportJsonTask(Context context, ArrayList<ItemValue> itemValues, String title, Bitmap bitmap)
    {
        this.context = context;
        this.itemValues = itemValues;
        this.title = title;
        this.bitmap = bitmap;

        this.gson = new Gson();
    }

    @Override
    protected void onPreExecute()
    {
        try
        {
            String processInfo = this.context.getString(R.string.process_info);

            if (this.progressDialog != null)
            {
                if (this.progressDialog.isShowing())
                    this.progressDialog.dismiss();

                this.progressDialog = null;
            }

            this.progressDialog = new ProgressDialog(this.context);
            this.progressDialog.setMessage(processInfo);
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }
        catch (Exception ex)
        {

        }
    }

    @Override
    protected String doInBackground(String... params)
    {
        try
        {
            return this.createJson();
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String filePath)
    {
        try
        {
            if (this.progressDialog != null)
            {
                if (this.progressDialog.isShowing())
                    this.progressDialog.dismiss();

                this.progressDialog = null;
            }

            this.createJsonResponse(filePath);
        }
        catch (Exception ex)
        {
            Tools.toastError(this.context);
        }
    }

    private String createJson()
    {
        String filePath = null;

        try
        {
            Date currentDate = new Date();
            SimpleDateFormat toFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");

            String dateFormatted = toFormat.format(currentDate);
            // The timestamp has second resolution, so exports within the same second share one
            // file name.
            this.fileName = "JSON_" + dateFormatted + ".json";

            File file = new File(this.context.getExternalCacheDir(), this.fileName);

            // Stays empty when there is no bitmap, so the graphic property is always present.
            String graphic = "";

            if (this.bitmap != null)
            {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                this.bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byteArray = stream.toByteArray();
                // Base64.DEFAULT breaks the text into lines, which Gson writes as \n escapes
                // inside the string.
                graphic = Base64.encodeToString(byteArray, Base64.DEFAULT);
            }

            // Resulting shape: {"title": ..., "values": [{"label", "value", "color"}, ...],
            // "graphic": ...}, with values in list order and an empty array for an empty list.
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("title", this.title);

            JsonArray jsonArrayValues = new JsonArray();

            for (ItemValue itemValue : this.itemValues)
            {
                JsonObject jsonObjectValue = new JsonObject();

                // Masks off alpha and pads to six hex digits: 0xFF3366CC gives #3366CC and
                // 0xFF0000FF gives #0000FF.
                String color = String.format("#%06X", (0xFFFFFF & itemValue.getColor()));

                jsonObjectValue.addProperty("label", itemValue.getTag());
                jsonObjectValue.addProperty("value", itemValue.getValue());
                jsonObjectValue.addProperty("color", color);

                jsonArrayValues.add(jsonObjectValue);
            }

            jsonObject.add("values", jsonArrayValues);
            jsonObject.addProperty("graphic", graphic);

            String jsonString = this.gson.toJson(jsonObject);

            if (jsonString != null)
            {
                this.fileOutputStream = new FileOutputStream(file);
                // getBytes uses the platform default charset, which on Android is UTF-8.
                this.fileOutputStream.write(jsonString.getBytes());
                this.fileOutputStream.close();

                // The path is returned only if the file exists after writing.
                if (file.exists())
                    filePath = file.getAbsolutePath();
            }
        }
        catch (Exception ex)
        {
            return null;
        }
        finally
        {
            // Runs on success and failure; closing the stream again after the earlier close has no
            // effect.
            try
            {
                if (this.bitmap != null)
                    this.bitmap.recycle();

                // Closes the file when writing failed before close.
                if (this.fileOutputStream != null)
                    this.fileOutputStream.close();
            }
            catch (Exception ex)
            {
                // Do nothing
            }
        }

        return filePath;
    }

    /**
     * Alerts when the path is null or empty or the file is missing on disk; otherwise shares the
     * file as application/text through a FileProvider content URI, granting read access to the
     * receiving app.
     */
    private void createJsonResponse(String filePath)
    {
        try
        {
            String textError = this.context.getString(R.string.error_msg);

            if (filePath == null || filePath.length() == 0)
            {
                Tools.showAlertDialog(this.context, textError);
                return;
            }

            Intent intentShareFile = new Intent(Intent.ACTION_SEND);

            File fileWithinMyDir = new File(filePath);
            String textShare = this.context.getString(R.string.path_file_share);

            if (fileWithinMyDir.exists())
            {
                intentShareFile.setType("application/text");
                intentShareFile.putExtra(Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(
                                this.context,
                                this.context.getApplicationContext().getPackageName() + ".provider",
                                fileWithinMyDir));

                intentShareFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                this.context.startActivity(Intent.createChooser(intentShareFile, textShare));
            }
            else
            {
                Tools.showAlertDialog(this.context, textError);
            }
        }
        catch (Exception ex)
        {
            // Any failure here, such as getUriForFile rejecting a path outside the provider's
            // configured directories, becomes a toast.
            Tools.toastError(this.context);
        }
    }
}
