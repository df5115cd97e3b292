/*
 * Holds one saved address as the server sent it: its id, receiver name, telephone and address
 * text, all strings set once in the constructor and read through getters.
 */
package pts.LianShang.data;

public class LogisticsAddressListItemBean {

	private String id;
	private String name;
	private String tel;
	private String address;

	public LogisticsAddressListItemBean(String id, String name, String tel, String address) {
		this.id = id;
		this.name = name;
		this.tel = tel;
		this.address = address;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTel() {
		return tel;
	}

	public String getAddress() {
		return address;
	}
}
