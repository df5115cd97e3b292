package pts.LianShang.data;

/**
 * One order: status is the status word, img the URLs of its goods' images.
 */
public class MyOrderListItemBean {

	private String id;
	private String price;
	private String num;
	private String status;
	private String[] img;

	public MyOrderListItemBean(String id, String price, String num, String status, String[] img) {
		this.id = id;
		this.price = price;
		this.num = num;
		this.status = status;
		this.img = img;
	}

	public String getId() {
		return id;
	}

	public String getPrice() {
		return price;
	}

	public String getNum() {
		return num;
	}

	public String getStatus() {
		return status;
	}

	public String[] getImg() {
		return img;
	}
}
