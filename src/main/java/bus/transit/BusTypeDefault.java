package bus.transit;

/**
 * 버스 종류 코드: any other region.
 */
public class BusTypeDefault {
    public static final int CODE = 0;
}
