package brilazo.invitaciones.happy;

/**
 * The text sticker colours, hex digits without the leading '#'.
 */
public class ColorPalette {

    public static String[] colors = {
            "FFFFFF", "000000", "F44336", "E91E63", "9C27B0", "673AB7", "3F51B5", "2196F3",
            "03A9F4", "00BCD4", "009688", "4CAF50", "8BC34A", "CDDC39", "FFEB3B", "FFC107",
            "FF9800", "FF5722", "795548", "9E9E9E", "607D8B"
    };
}
