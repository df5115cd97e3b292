/*
 * Holds the app key sent as appkey in requests and the endpoint URLs, each built by appending a
 * path to one host base.
 */
package pts.LianShang.data;

/**
 * The shop server's key and addresses.
 */
public class Interfaces {

	public static final String appKey = "pts346";

	private static final String HOST = "http://127.0.0.1:8090/";

	public static final String URL_ORDER_MY = HOST + "order/my";
	public static final String URL_LOGISTIC_ADDRESS_LIST = HOST + "address/list";
	public static final String URL_LOGISTIC_ADDRESS_ADD = HOST + "address/add";
}
