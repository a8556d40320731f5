// Stand-in for UC's game SDK: an order, which the stand-in's pay never places.
package cn.uc.gamesdk.info;

public class OrderInfo {
	private float mOrderAmount;
	private String mOrderId;
	private int mPayWay;

	public float getOrderAmount() {
		return mOrderAmount;
	}

	public String getOrderId() {
		return mOrderId;
	}

	public int getPayWay() {
		return mPayWay;
	}
}
