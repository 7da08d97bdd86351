package transit;

/**
 * 현재 교통수단 종류 (0 = 버스).
 */
public class TransitType {
    public static int current = 0;
}
