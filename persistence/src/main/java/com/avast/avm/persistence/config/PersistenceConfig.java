/*
 * Spring configuration that builds the shared ParamValueStringConversion bean. It registers two
 * converters that turn string filter values into CompanyOrigin and StationDeviceType enum
 * constants.
 */
package com.avast.avm.persistence.config;

import com.avast.avm.persistence.dao.query.conversion.CompanyOriginParamValueStringConverter;
import com.avast.avm.persistence.dao.query.conversion.StationDeviceTypeParamValueStringConverter;
import com.avast.business.persistence.mybatis.dao.query.conversion.ParamValueStringConversion;
import com.avast.business.persistence.mybatis.dao.query.filter.FilterType;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class PersistenceConfig
{

	@Bean
	public ParamValueStringConversion stringConversion() {
		ParamValueStringConversion conversion = new ParamValueStringConversion();
		conversion.addConverter(FilterType.STRING, new CompanyOriginParamValueStringConverter());
		// Both converters are added under the same STRING filter type. Their supports checks tell
		// them apart: one checks for CompanyOrigin, the other for StationDeviceType.
		conversion.addConverter(FilterType.STRING, new StationDeviceTypeParamValueStringConverter());
		return conversion;
	}
}
