/*
 * Returns start plus a pseudo-random offset below end - start, or start when both are equal.
 */
import java.util.Random;

public class RandomUtil {

    private static Random random = new Random();

    public static int randomInRange(int start, int end) {
        if (start == end) {
            return start;
        }
        return start + Math.abs(random.nextInt()) % (end - start);
    }
}
