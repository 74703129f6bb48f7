/*
 * Draws the given LinearLayout onto a white bitmap of the layout's size and saves it as a PNG in
 * the app's external cache directory on a background thread, then offers it through a share
 * chooser. onPreExecute shows a non-cancelable progress dialog, createImage returns the path or
 * null, and onPostExecute dismisses the dialog before createImageResponse shows an alert or the
 * chooser. Drawing is handed to the main thread while the background thread waits for it. The
 * bitmap lives for one run and is recycled once the file is written.
 */
package com.calleno.app.piechart.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import com.calleno.app.piechart.R;
import com.calleno.app.piechart.data.ItemValue;
import com.calleno.app.piechart.utils.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.FutureTask;

public class ExportImageTask extends AsyncTask<String, String, String>
{

    private Context context;
    private ArrayList<ItemValue> itemValues;
    private String title;
    private String fileName = "";
    private Bitmap bitmap = null;
    /**
     * Must already be laid out: a width or height of 0 makes createBitmap throw, and the export
     * returns null.
     */
    private LinearLayout linearLayout;
    private ProgressDialog progressDialog;

    public ExportImageTask(Context context, ArrayList<ItemValue> itemValues, String title, LinearLayout linearLayout)
    {
        this.context = context;
        this.itemValues = itemValues;
        this.title = title;
        this.linearLayout = linearLayout;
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
        catch (Exception e)
        {

        }
    }

    @Override
    protected String doInBackground(String... params)
    {
        try
        {
            return this.createImage();
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    /**
     * Dismisses the dialog on the UI thread before reporting the result.
     */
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

            this.createImageResponse(filePath);
        }
        catch (Exception ex)
        {
            Tools.toastError(this.context);
        }
    }

    private String createImage()
    {
        String filePath = null;

        try
        {
            Date currentDate = new Date();
            SimpleDateFormat toFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String dateFormatted = toFormat.format(currentDate);
            this.fileName = "IMG" + dateFormatted + ".png";

            // ARGB_8888 takes 4 bytes per pixel, so a 1080 by 1500 layout needs 1080 * 1500 * 4 =
            // 6,480,000 bytes.
            this.bitmap = Bitmap.createBitmap(this.linearLayout.getWidth(), this.linearLayout.getHeight(), Bitmap.Config.ARGB_8888);

            if (this.bitmap != null)
            {
                Canvas canvas = new Canvas(this.bitmap);
                // Filled white first so transparent parts of the layout come out white in the PNG.
                canvas.drawColor(Color.WHITE);
                // The layout belongs to the UI thread, so it is drawn there while this thread waits.
                FutureTask<Void> drawTask = new FutureTask<>(() -> this.linearLayout.draw(canvas), null);
                new Handler(Looper.getMainLooper()).post(drawTask);
                // get blocks this thread until the draw has run and rethrows a draw failure, which
                // the catch turns into null.
                drawTask.get();

                File file = new File(this.context.getExternalCacheDir(), this.fileName);
                // The stream is closed even when writing fails.
                try (FileOutputStream fileOutputStream = new FileOutputStream(file))
                {
                    // PNG is lossless, so the quality of 100 has no effect.
                    this.bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    fileOutputStream.flush();
                }

                // Marks the file readable by every user, not just the owner.
                file.setReadable(true, false);

                filePath = file.getAbsolutePath();
            }

        }
        catch (Exception ex)
        {
            return null;
        }
        finally
        {
            // Recycled after compress has written the pixels, and on failure too, so the bitmap
            // memory is freed as soon as the run ends.
            try
            {
                if (this.bitmap != null)
                    this.bitmap.recycle();
            }
            catch (Exception ex)
            {
                // Do nothing
            }
        }

        return filePath;
    }

    /**
     * Alerts when the path is null or empty or the file no longer exists; otherwise shares the PNG
     * through a FileProvider content URI with read access granted to the receiving app.
     */
    private void createImageResponse(String filePath)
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
                intentShareFile.setType("image/png");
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
            Tools.toastError(this.context);
        }
    }
}
