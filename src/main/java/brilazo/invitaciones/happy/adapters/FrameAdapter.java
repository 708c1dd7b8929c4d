/*
 * Shows a list of drawable ids as fixed-size ImageViews built in code. Binding only sets the
 * drawable, and the context and id list stay reachable from subclasses in this package, such as
 * StickerAdapter.
 */
package brilazo.invitaciones.happy.adapters;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * One row a drawable id, each showing its drawable. EditActivity handles the taps on frames.
 */
public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.ImageHolder> {

    final Context context;
    /**
     * Each element is cast to Integer when bound, so any other type fails with a
     * ClassCastException at bind time.
     */
    final List resIds;

    public FrameAdapter(Context context, List resIds) {
        this.context = context;
        this.resIds = resIds;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        // Each row is a 72 dp square with a 6 dp margin on every side, and FIT_CENTER shows the
        // whole drawable inside it, keeping its proportions.
        int size = (int) (72 * context.getResources().getDisplayMetrics().density);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(size / 12, size / 12, size / 12, size / 12);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new ImageHolder(imageView);
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        // Views are recycled, so this runs again for every position scrolled into a reused holder.
        holder.imageView.setImageResource((Integer) resIds.get(position));
    }

    @Override
    public int getItemCount() {
        return resIds.size();
    }

    public static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ImageHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
