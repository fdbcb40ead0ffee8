/*
 * Mutable bean for a game role's id, name, level and the server it is on, read and written only
 * through its getters and setters.
 */
package com.xm.bean;

/**
 * 角色信息
 */
public final class XMRoleInfo {
	private String roleId;
	private String roleName;
	/**
	 * Level is a plain int, and its setter stores any value with no range check.
	 */
	private int roleLevel;
	private String serverId;
	private String serverName;

	public final String getRoleId() {
		return roleId;
	}

	public final void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public final String getRoleName() {
		return roleName;
	}

	public final void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public final int getRoleLevel() {
		return roleLevel;
	}

	public final void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public final String getServerId() {
		return serverId;
	}

	public final void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public final String getServerName() {
		return serverName;
	}

	public final void setServerName(String serverName) {
		this.serverName = serverName;
	}
}
