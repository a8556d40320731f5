// Stand-in for UC's game SDK.
package cn.uc.gamesdk.info;

public class GameParamInfo {

	public void setCpId(int cpId) {
	}

	public void setGameId(int gameId) {
	}

	public void setServerId(int serverId) {
	}
}
