// Stand-in for UC's game SDK: a pay request.
package cn.uc.gamesdk.info;

public class PaymentInfo {
	private String mRoleId;
	private String mCustomInfo;
	private float mAmount;

	public void setRoleId(String roleId) {
		mRoleId = roleId;
	}

	public String getRoleId() {
		return mRoleId;
	}

	public void setCustomInfo(String customInfo) {
		mCustomInfo = customInfo;
	}

	public String getCustomInfo() {
		return mCustomInfo;
	}

	public void setServerId(int serverId) {
	}

	public void setAmount(float amount) {
		mAmount = amount;
	}

	public float getAmount() {
		return mAmount;
	}

	public void setAllowContinuousPay(boolean allowContinuousPay) {
	}
}
