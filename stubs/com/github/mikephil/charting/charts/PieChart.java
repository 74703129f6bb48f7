/*
 * Lays out and paints the slices, hole, value and entry texts, legend and description from the set
 * data at each draw.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

/*
 * Replacement for MPAndroidChart, which no registry here serves: a small pie chart that draws its
 * data for real. Only the members that the app calls.
 */
public class PieChart extends View {

    private PieData data;
    private Description description = new Description();
    private final Legend legend = new Legend();
    private boolean usePercentValues = false;
    private boolean drawEntryLabels = true;
    private boolean drawHole = true;
    /**
     * Kept together with highlightPerTap but never read. Dragging does not rotate the pie here and
     * a tap highlights nothing, whereas the library does both.
     */
    private boolean rotationEnabled = true;
    private boolean highlightPerTap = true;
    private float extraTopOffset = 0f;
    private float extraBottomOffset = 0f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    /** Removes the data: nothing is drawn until new data is set. */
    public void clear() {
        data = null;
        invalidate();
    }

    /** Slices are measured from the data at each draw, so a redraw is all it takes. */
    public void notifyDataSetChanged() {
        // The library's notifyDataSetChanged only recomputes and leaves the redraw to an
        // invalidate() by the caller; this stub redraws itself.
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public void setUsePercentValues(boolean usePercentValues) {
        this.usePercentValues = usePercentValues;
    }

    public void setDrawEntryLabels(boolean drawEntryLabels) {
        this.drawEntryLabels = drawEntryLabels;
    }

    public void setDrawHoleEnabled(boolean drawHole) {
        this.drawHole = drawHole;
    }

    public void setRotationEnabled(boolean rotationEnabled) {
        this.rotationEnabled = rotationEnabled;
    }

    public void setHighlightPerTapEnabled(boolean highlightPerTap) {
        this.highlightPerTap = highlightPerTap;
    }

    public void setExtraTopOffset(float offset) {
        this.extraTopOffset = offset;
    }

    public void setExtraBottomOffset(float offset) {
        this.extraBottomOffset = offset;
    }

    /** A new bitmap of the view's size with the chart drawn on a white ground. */
    public Bitmap getChartBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Always white here, whereas the library draws the view's background drawable instead when
        // one is set.
        canvas.drawColor(Color.WHITE);
        draw(canvas);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        PieDataSet dataSet = data == null ? null : data.getDataSet();
        if (dataSet == null || dataSet.getEntries().isEmpty()) {
            // The library would draw its no-data text here; this stub leaves the view blank.
            return;
        }
        List<PieEntry> entries = dataSet.getEntries();
        float total = 0f;
        for (PieEntry entry : entries) {
            total += entry.getValue();
        }
        float dp = getResources().getDisplayMetrics().density;

        // The area left for the pie, less the extra offsets and the legend's place beside it.
        RectF area = new RectF(0, extraTopOffset * dp, getWidth(), getHeight() - extraBottomOffset * dp);
        RectF legendBox = legend.isEnabled() ? legendBox(entries, area, dp) : null;
        if (legendBox != null && !legend.isDrawInside()) {
            if (legend.getOrientation() == Legend.LegendOrientation.VERTICAL) {
                if (legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT) area.right = legendBox.left;
                else if (legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT) area.left = legendBox.right;
            } else {
                if (legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) area.top = legendBox.bottom;
                else if (legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.BOTTOM) area.bottom = legendBox.top;
            }
        }

        float radius = Math.max(0f, Math.min(area.width(), area.height()) / 2f - 4 * dp);
        oval.set(area.centerX() - radius, area.centerY() - radius, area.centerX() + radius, area.centerY() + radius);

        // Slices run clockwise from the top, each sweeping its share of the total.
        float angle = 270f;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < entries.size() && total > 0; i++) {
            float sweep = entries.get(i).getValue() / total * 360f;
            paint.setColor(dataSet.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, paint);
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(oval.centerX(), oval.centerY(), radius / 2f, paint);
        }

        // Each slice's value and label at the middle of its arc.
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(data.getValueTextSize() * dp);
        float lineHeight = paint.getFontSpacing();
        angle = 270f;
        for (int i = 0; i < entries.size() && total > 0; i++) {
            PieEntry entry = entries.get(i);
            float sweep = entry.getValue() / total * 360f;
            double middle = Math.toRadians(angle + sweep / 2f);
            float x = oval.centerX() + (float) Math.cos(middle) * radius * 0.7f;
            float y = oval.centerY() + (float) Math.sin(middle) * radius * 0.7f;
            boolean drawValue = dataSet.isDrawValuesEnabled();
            boolean drawLabel = drawEntryLabels && entry.getLabel() != null;
            if (drawValue) {
                float value = usePercentValues ? entry.getValue() / total * 100f : entry.getValue();
                paint.setColor(data.getValueTextColor());
                canvas.drawText(data.formatValue(value), x, drawLabel ? y : y + lineHeight / 3f, paint);
            }
            if (drawLabel) {
                paint.setColor(Color.WHITE);
                canvas.drawText(entry.getLabel(), x, drawValue ? y + lineHeight : y + lineHeight / 3f, paint);
            }
            angle += sweep;
        }

        if (legendBox != null) {
            drawLegend(canvas, entries, dataSet, legendBox, dp);
        }

        String text = description.getText();
        if (text != null && text.length() > 0) {
            paint.setColor(Color.BLACK);
            paint.setTypeface(description.getTypeface());
            paint.setTextSize(description.getTextSize() * dp);
            paint.setTextAlign(description.getTextAlign());
            float x = description.getTextAlign() == Paint.Align.LEFT ? 8 * dp
                    : description.getTextAlign() == Paint.Align.CENTER ? getWidth() / 2f : getWidth() - 8 * dp;
            canvas.drawText(text, x, getHeight() - 8 * dp, paint);
            paint.setTypeface(null);
        }
    }

    private static final float LEGEND_TEXT_SIZE = 10f;
    private static final float LEGEND_FORM_SIZE = 8f;
    private static final float LEGEND_FORM_TO_TEXT = 5f;

    /** Where the legend goes: a column or a row of entries, placed by its alignments. */
    private RectF legendBox(List<PieEntry> entries, RectF area, float dp) {
        paint.setTextSize(LEGEND_TEXT_SIZE * dp);
        boolean vertical = legend.getOrientation() == Legend.LegendOrientation.VERTICAL;
        float lineHeight = paint.getFontSpacing() + legend.getYEntrySpace() * dp;
        float width = 0f;
        for (PieEntry entry : entries) {
            float entryWidth = (LEGEND_FORM_SIZE + LEGEND_FORM_TO_TEXT) * dp + paint.measureText(String.valueOf(entry.getLabel()));
            width = vertical ? Math.max(width, entryWidth) : width + entryWidth + legend.getXEntrySpace() * dp;
        }
        width += legend.getXEntrySpace() * dp;
        float height = vertical ? lineHeight * entries.size() : lineHeight;

        float left = legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT ? area.left
                : legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT ? area.right - width
                : area.centerX() - width / 2f;
        float top = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP ? area.top + legend.getYOffset() * dp
                : legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.BOTTOM ? area.bottom - height - legend.getYOffset() * dp
                : area.centerY() - height / 2f;
        return new RectF(left, top, left + width, top + height);
    }

    /** A colour square and the label of each entry. */
    private void drawLegend(Canvas canvas, List<PieEntry> entries, PieDataSet dataSet, RectF box, float dp) {
        boolean vertical = legend.getOrientation() == Legend.LegendOrientation.VERTICAL;
        paint.setTextSize(LEGEND_TEXT_SIZE * dp);
        paint.setTextAlign(Paint.Align.LEFT);
        float lineHeight = paint.getFontSpacing() + legend.getYEntrySpace() * dp;
        float form = LEGEND_FORM_SIZE * dp;
        float x = box.left;
        float y = box.top;
        for (int i = 0; i < entries.size(); i++) {
            String label = String.valueOf(entries.get(i).getLabel());
            float middle = y + lineHeight / 2f;
            paint.setColor(dataSet.getColor(i));
            canvas.drawRect(x, middle - form / 2f, x + form, middle + form / 2f, paint);
            paint.setColor(Color.BLACK);
            float textX = x + form + LEGEND_FORM_TO_TEXT * dp;
            canvas.drawText(label, textX, middle - (paint.ascent() + paint.descent()) / 2f, paint);
            if (vertical) {
                y += lineHeight;
            } else {
                x = textX + paint.measureText(label) + legend.getXEntrySpace() * dp;
            }
        }
    }
}
