/*
 * The contents of an accepted licence: purchased modules, expiry and the number of sessions
 * allowed.
 */
package ru.welvatec.system.internal;

import java.time.LocalDate;
import java.util.Set;

import ru.welvatec.PbModule;

public record LicenseInfo(Set<PbModule> modules, LocalDate expirationDate, long maxSessions)
{
}
