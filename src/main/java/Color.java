/**
 * Defines a closed set of named colours, each holding a packed 0xRRGGBB value and links to one
 * brighter and one darker colour from the same set. The constructor is private, so the constants
 * are the only instances. The static block runs after every constant is built, which lets a colour
 * link to one declared after it, such as LIGHT_SILVER darker to GRAY. Callers step lighter or
 * darker by following getBrighter or getDarker.
 */
public class Color {
    // Static color instances with their RGB values
    public static Color SILVER = new Color(0xB0B0B0);
    public static Color LIGHT_GRAY = new Color(0xD0D0D0);
    public static Color LIGHT_SILVER = new Color(0xC0C0C0);
    public static Color LIGHT_PURPLE = new Color(0xB000FF);
    public static Color BLACK = new Color(0x000000);
    public static Color GRAY = new Color(0x808080);
    public static Color BLUE = new Color(0x0000FF);
    public static Color RED = new Color(0xFF0000);
    public static Color YELLOW = new Color(0xFFFF00);
    public static Color WHITE = new Color(0xFFFFFF);
    public static Color GOLD = new Color(0xFFC800);
    public static Color LIGHT_GREEN = new Color(0x00B900);
    public static Color PURPLE = new Color(0x8000C0);
    public static Color TEAL = new Color(0x00B2B2);
    public static Color PINK = new Color(0xFFAFAF);
    public static Color DARK_GRAY = new Color(0x404040);
    public static Color GREEN = new Color(0x00FF00);
    public static Color DARK_GREEN = new Color(0x00A200);
    public static Color BROWN = new Color(0xB28C00);
    public static Color DARK_PURPLE = new Color(0x500080);
    public static Color DARK_RED = new Color(0xB20000);
    public static Color DARK_BLUE = new Color(0x0000B2);

    /**
     * Packed 24-bit value with red in bits 16-23, green in bits 8-15 and blue in bits 0-7; for
     * example GOLD 0xFFC800 is red 255, green 200, blue 0.
     */
    private int rgb;
    /**
     * Set only in the static block; SILVER and LIGHT_GRAY get no links there, so both getters
     * return null for them.
     */
    private Color brighter, darker;

    // Initialize brighter and darker colors

    static {
        LIGHT_SILVER.brighter = WHITE;
        LIGHT_SILVER.darker = GRAY;
        LIGHT_PURPLE.brighter = WHITE;
        LIGHT_PURPLE.darker = PURPLE;
        BLACK.brighter = DARK_GRAY;
        // Chains end on themselves: WHITE brighter and BLACK, DARK_GREEN and DARK_RED darker
        // return the same colour, so repeated steps stop there.
        BLACK.darker = BLACK;
        GRAY.brighter = LIGHT_SILVER;
        GRAY.darker = DARK_GRAY;
        BLUE.brighter = TEAL;
        BLUE.darker = DARK_BLUE;
        RED.brighter = PINK;
        RED.darker = DARK_RED;
        YELLOW.brighter = WHITE;
        YELLOW.darker = GOLD;
        WHITE.brighter = WHITE;
        WHITE.darker = LIGHT_SILVER;
        GOLD.brighter = YELLOW;
        GOLD.darker = BROWN;
        LIGHT_GREEN.brighter = GREEN;
        LIGHT_GREEN.darker = DARK_GREEN;
        PURPLE.brighter = LIGHT_PURPLE;
        PURPLE.darker = DARK_PURPLE;
        TEAL.brighter = LIGHT_PURPLE;
        TEAL.darker = DARK_GRAY;
        PINK.brighter = WHITE;
        PINK.darker = RED;
        DARK_GRAY.brighter = GRAY;
        DARK_GRAY.darker = BLACK;
        DARK_GREEN.brighter = LIGHT_GREEN;
        DARK_GREEN.darker = DARK_GREEN;
        BROWN.brighter = GOLD;
        BROWN.darker = DARK_GRAY;
        DARK_PURPLE.brighter = PURPLE;
        DARK_PURPLE.darker = DARK_GRAY;
        DARK_RED.brighter = RED;
        DARK_RED.darker = DARK_RED;
    }

    private Color(int rgb) {
        this.rgb = rgb;
    }

    public Color getBrighter() {
        return brighter;
    }

    public Color getDarker() {
        return darker;
    }

    // Return RGB value
    public int getRgb() {
        return rgb;
    }

}
