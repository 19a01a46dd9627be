/*
 * Declares how the system asks, by user code, whether a user holds a given permission code, and
 * which role names the user has.
 */
package ru.welvatec.system.internal;

import java.util.Set;

public interface UserRoleProvider {

	/**
	 * Проверка права пользователя.
	 * @param userCode код пользователя
	 * @param permissionCode код проверяемого права
	 * @return результат проверки
	 */
	boolean hasPermission(String userCode, String permissionCode);

	/**
	 * Получить имена ролей пользователя.
	 * @param userCode код пользователя.
	 * @return Множество имен ролей.
	 */
	Set<String> getRoles(String userCode);

}
