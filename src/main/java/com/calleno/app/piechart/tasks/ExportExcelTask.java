/*
 * Writes the given items, a title and an optional chart bitmap into an .xls workbook in the app's
 * external cache directory on a background thread, then offers the file through a share chooser.
 * onPreExecute shows a non-cancelable progress dialog, and doInBackground calls createExcel, which
 * returns the file's absolute path or null. onPostExecute dismisses the dialog and hands that path
 * to createExcelResponse. Once a workbook has been created, the passed bitmap is recycled, so the
 * caller cannot draw it afterwards.
 */
package com.calleno.app.piechart.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;

import androidx.core.content.FileProvider;

import com.calleno.app.piechart.R;
import com.calleno.app.piechart.data.ItemValue;
import com.calleno.app.piechart.utils.Tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import jxl.CellView;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableImage;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class ExportExcelTask extends AsyncTask<String, String, String>
{

    /**
     * Pixel size of one default cell, used to turn the image's pixel size into the column and row
     * spans that WritableImage expects.
     */
    private static final double CELL_DEFAULT_HEIGHT = 17.0;
    private static final double CELL_DEFAULT_WIDTH = 64.0;

    private Context context;
    private ArrayList<ItemValue> itemValues;
    private String title;
    private Bitmap bitmap;
    private String fileName = "";

    private ProgressDialog progressDialog;
    /**
     * Kept as a field so the finally block in createExcel can close the workbook whether or not
     * writing succeeded.
     */
    private WritableWorkbook writableWorkbook;

    public ExportExcelTask(Context context, ArrayList<ItemValue> itemValues, String title, Bitmap bitmap)
    {
        this.context = context;
        this.itemValues = itemValues;
        this.title = title;
        this.bitmap = bitmap;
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
            // Not cancelable, so the back key cannot hide the dialog while the file is still being
            // written.
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }
        catch (Exception e)
        {

        }
    }

    /**
     * The params are ignored; any exception becomes a null path, which createExcelResponse reports
     * as an error.
     */
    @Override
    protected String doInBackground(String... params)
    {
        try
        {
            return this.createExcel();
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    /**
     * Runs on the UI thread; the dialog is dismissed first so it is gone before the alert or
     * chooser appears.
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

            this.createExcelResponse(filePath);
        }
        catch (Exception ex)
        {
            Tools.toastError(this.context);
        }
    }

    /**
     * Builds and writes the workbook, returning the absolute file path, or null when any step or
     * the final close fails.
     */
    private String createExcel()
    {
        String filePath = null;

        try
        {
            Date currentDate = new Date();
            SimpleDateFormat toFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String dateFormatted = toFormat.format(currentDate);
            // The name carries the time only to the second, so two exports within the same second
            // get the same name and the later one replaces the file.
            this.fileName = "EXCEL_" + dateFormatted + ".xls";

            File file = new File(this.context.getExternalCacheDir(), this.fileName);

            this.writableWorkbook = Workbook.createWorkbook(file);

            // The sheet is named after the app name with every whitespace character removed.
            String sheetName = this.context.getString(R.string.app_name).replaceAll("\\s", "");
            WritableSheet writableSheet = this.writableWorkbook.createSheet(sheetName, 0);

            WritableFont cellTitleWritableFont = new WritableFont(WritableFont.ARIAL, 12);
            cellTitleWritableFont.setBoldStyle(WritableFont.BOLD);

            WritableCellFormat cellTitleFontCellFormat = new WritableCellFormat(cellTitleWritableFont);

            WritableFont cellWritableFont = new WritableFont(WritableFont.ARIAL, 10);
            cellWritableFont.setBoldStyle(WritableFont.BOLD);

            WritableCellFormat cellFontCellFormat = new WritableCellFormat(cellWritableFont);

            String tag = this.context.getString(R.string.tag);
            String value = this.context.getString(R.string.value);
            String color = this.context.getString(R.string.color);

            // Merges columns 0 to 5 of row 0 so the title in cell (0,0) spans six columns.
            writableSheet.mergeCells(0, 0, 5, 0);
            Label cellTitle = new Label(0, 0, this.title, cellTitleFontCellFormat);

            // Row 1 holds the bold header labels for columns 0 to 2.
            Label cellTag = new Label(0, 1, tag, cellFontCellFormat);
            Label cellValue = new Label(1, 1, value, cellFontCellFormat);
            Label cellColor = new Label(2, 1, color, cellFontCellFormat);

            writableSheet.addCell(cellTitle);

            writableSheet.addCell(cellTag);
            writableSheet.addCell(cellValue);
            writableSheet.addCell(cellColor);

            // Data starts at row 2, one row per item in list order; an empty list leaves only the
            // title and header.
            int row = 2;

            for (int i = 0, itemValuesSize = this.itemValues.size(); i < itemValuesSize; i++)
            {
                ItemValue itemValue = this.itemValues.get(i);
                String tagValue = itemValue.getTag();
                String valueValue = String.valueOf(itemValue.getValue());
                int red = Color.red(itemValue.getColor());
                int green = Color.green(itemValue.getColor());
                int blue = Color.blue(itemValue.getColor());
                // Alpha is dropped: a colour of 0xFF3366CC becomes the text rgb(51, 102, 204).
                String colorValue = "rgb(" + String.valueOf(red) + ", " + String.valueOf(green) + ", " + String.valueOf(blue) + ")";

                Label labelTag = new Label(0, row, tagValue);
                Label labelValue = new Label(1, row, valueValue);
                Label labelColor = new Label(2, row, colorValue);

                writableSheet.addCell(labelTag);
                writableSheet.addCell(labelValue);
                writableSheet.addCell(labelColor);

                // The same settings are applied on every pass: column 0 keeps its width, while
                // columns 1 and 2 autosize to their content.
                CellView cell = writableSheet.getColumnView(0);
                cell.setAutosize(false);
                writableSheet.setColumnView(0, cell);

                cell = writableSheet.getColumnView(1);
                cell.setAutosize(true);
                writableSheet.setColumnView(1, cell);

                cell = writableSheet.getColumnView(2);
                cell.setAutosize(true);
                writableSheet.setColumnView(2, cell);

                row++;
            }

            if (this.bitmap != null)
            {
                int bitmapWidth = 200;
                // Keeps the aspect ratio at 200 px wide with integer division: an 800 by 600
                // bitmap gives 600 * 200 / 800 = 150. A bitmap width of 0 throws here, and the
                // export returns null.
                int bitmapHeight = (this.bitmap.getHeight() * bitmapWidth) / this.bitmap.getWidth();

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                this.bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byteArray = stream.toByteArray();

                // Anchored at column 4, row 2, level with the first data row; 200 / 64 gives 3.125
                // columns and 150 / 17 about 8.8 rows.
                WritableImage image = new WritableImage(4.0, 2.0, bitmapWidth / CELL_DEFAULT_WIDTH, bitmapHeight / CELL_DEFAULT_HEIGHT, byteArray);
                image.setImageAnchor(WritableImage.NO_MOVE_OR_SIZE_WITH_CELLS);

                writableSheet.addImage(image);
            }

            // The path is set only after write returns; on failure the catch returns null, but the
            // finally block still runs first.
            this.writableWorkbook.write();
            filePath = file.getAbsolutePath();
        }
        catch (Exception ex)
        {
            return null;
        }
        finally
        {
            // Runs after success and failure alike; the bitmap is recycled only when a workbook
            // was created.
            if (this.writableWorkbook != null)
            {
                try
                {
                    this.writableWorkbook.close();
                }
                catch (Exception ex)
                {
                    // The workbook could not be completed
                    filePath = null;
                }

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
        }

        return filePath;
    }

    /**
     * Shows the error alert when the path is null or empty or the file is gone; otherwise opens a
     * share chooser for the file.
     */
    private void createExcelResponse(String filePath)
    {
        try
        {
            String errorMsg = this.context.getString(R.string.error_msg);

            if (filePath == null || filePath.length() == 0)
            {
                Tools.showAlertDialog(this.context, errorMsg);
                return;
            }

            Intent intentShareFile = new Intent(Intent.ACTION_SEND);

            File fileWithinMyDir = new File(filePath);
            String textShare = this.context.getString(R.string.path_file_share);

            if (fileWithinMyDir.exists())
            {
                intentShareFile.setType("application/vnd.ms-excel");
                // The authority, package name plus ".provider", must match a FileProvider the app
                // declares for this directory; otherwise getUriForFile throws and the catch shows
                // a toast.
                intentShareFile.putExtra(Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(
                                this.context,
                                this.context.getApplicationContext().getPackageName() + ".provider",
                                fileWithinMyDir));

                // Lets the app picked in the chooser read the content URI.
                intentShareFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                this.context.startActivity(Intent.createChooser(intentShareFile, textShare));

            }
            else
            {
                Tools.showAlertDialog(this.context, errorMsg);
            }
        }
        catch (Exception ex)
        {
            Tools.toastError(this.context);
        }
    }

}
