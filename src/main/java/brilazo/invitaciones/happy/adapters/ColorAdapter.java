/*
 * Builds each swatch as a bare View sized in code and colours it by position from
 * ColorPalette.colors, so the item count and the colours always come from the same array.
 */
package brilazo.invitaciones.happy.adapters;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import brilazo.invitaciones.happy.ColorPalette;

/**
 * One swatch a colour of ColorPalette.colors; EditActivity handles the taps.
 */
public class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View swatch = new View(parent.getContext());
        // Each swatch is a 40 dp square with 4 dp on each side; on a density-2 screen, for
        // example, that is 80 px with 8 px margins.
        int size = (int) (40 * parent.getResources().getDisplayMetrics().density);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(size / 10, 0, size / 10, 0);
        swatch.setLayoutParams(params);
        // ViewHolder is abstract, so an empty anonymous subclass wraps the swatch.
        return new RecyclerView.ViewHolder(swatch) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // parseColor needs the '#' that the palette entries leave out.
        holder.itemView.setBackgroundColor(Color.parseColor("#" + ColorPalette.colors[position]));
    }

    @Override
    public int getItemCount() {
        return ColorPalette.colors.length;
    }
}
