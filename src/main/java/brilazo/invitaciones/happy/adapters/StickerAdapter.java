/*
 * Adds a click listener to every bound row; context is the EditActivity given to the constructor,
 * so casting it back always holds.
 */
package brilazo.invitaciones.happy.adapters;

import java.util.List;

import brilazo.invitaciones.happy.EditActivity;

/**
 * The sticker rows; a tap on one adds that sticker to the picture.
 */
public class StickerAdapter extends FrameAdapter {

    public StickerAdapter(EditActivity activity, List resIds) {
        super(activity, resIds);
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The position is read at tap time, not bind time, so a recycled holder adds the row it
        // shows now.
        holder.imageView.setOnClickListener(v -> ((EditActivity) context).addStickerView((Integer) resIds.get(holder.getAdapterPosition())));
    }
}
