/*
 * Holds the licence of the installation. This build holds no key to verify a licence file with,
 * so every file is refused, there is never a current licence, no module counts as purchased and
 * checkLicense fails.
 */
package ru.welvatec.system.internal;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.inject.Inject;

import java.time.LocalDate;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

@ApplicationScoped
public class LicenseService
{
	@Inject
	private DocumentStatistics statistics;

	private volatile LicenseInfo license;

	/**
	 * A licence file must be verified before it is taken; with no key, none is.
	 */
	public void updateLicense(byte[] licenseFileContents)
	{
		throw ExceptionFactory.licenseRefused();
	}

	public Optional<LicenseInfo> currentLicense()
	{
		return Optional.ofNullable(license);
	}

	public void checkLicense()
	{
		LicenseInfo current = currentLicense().orElseThrow(ExceptionFactory::noLicense);
		if (LocalDate.now().isAfter(current.expirationDate()))
			throw ExceptionFactory.noLicense();
	}

	/**
	 * null while there is no licence.
	 */
	public LocalDate expirationDate()
	{
		return currentLicense().map(LicenseInfo::expirationDate).orElse(null);
	}

	public long maxAllowedSessions()
	{
		return currentLicense().map(LicenseInfo::maxSessions).orElse(0L);
	}

	/**
	 * Under a valid licence, tells for each client whether it has payments with an AML status.
	 */
	public Map<Long, Boolean> checkClients(Collection<Long> clientsIds)
	{
		checkLicense();
		Set<Long> withStatus = statistics.findClientsWithAmlStatus(new HashSet<>(clientsIds));
		return clientsIds.stream().distinct().collect(Collectors.toMap(Function.identity(), withStatus::contains));
	}
}
