package pts.LianShang.data;

/**
 * The server's answer to an added address. Every answer carries these two fields, so the other answers
 * extend it: "returns" is "0" when refused, with the reason in message.
 */
public class LogisticsAddressAddBean {

	private String returns;
	private String message;

	public LogisticsAddressAddBean(String returns, String message) {
		this.returns = returns;
		this.message = message;
	}

	public String getReturns() {
		return returns;
	}

	public String getMessage() {
		return message;
	}
}
