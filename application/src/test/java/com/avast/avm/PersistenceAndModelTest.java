/*
 * Checks the glue between the database, JSON and module interfaces as the running application
 * wires it. This covers string filter values turned into enums and MyBatis type handlers writing
 * and reading through a real connection. It also covers the service's ObjectMapper on import and
 * task-event payloads, and the av-management beans behind the remote-deployment and product-filter
 * interfaces. The round-trip helper drives each handler by hand, so both the stored form and the
 * read-back value can be checked.
 */
package com.avast.avm;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.avast.avm.afbdependency.DummyAgentInstallationPackageProvider;
import com.avast.avm.afbdependency.DummyInstallableProductFilter;
import com.avast.avm.devicemove.ImportedDevicesResource;
import com.avast.avm.event.TaskCategory;
import com.avast.avm.event.TaskOnDeviceCompleted;
import com.avast.avm.persistence.mybatis.typehandler.CompanyOriginTypeHandler;
import com.avast.avm.persistence.mybatis.typehandler.DeviceTypeHandler;
import com.avast.avm.persistence.mybatis.typehandler.ProductCodeHandler;
import com.avast.avm.tasks.TaskAggregatedResultScanStatus;
import com.avast.avm.tasks.TaskScheduleInterval;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.product.catalog.InstallableProduct;
import com.avast.bc.product.impl.InstallableProductFilter;
import com.avast.bc.remotedeployment.AgentInstallationPackageProvider;
import com.avast.bc.station.model.StationDeviceType;
import com.avast.business.persistence.mybatis.dao.query.conversion.ParamValueStringConversion;
import com.avast.business.persistence.mybatis.dao.query.filter.FilterType;
import com.avast.business.platform.license.file.BCLicenseFeature;
import com.avast.business.platform.license.file.CompanyOrigin;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.Instant;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.type.TypeHandler;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class PersistenceAndModelTest extends ServiceTestBase {

    @Autowired
    private ParamValueStringConversion conversion;
    @Autowired
    private SqlSessionFactory sqlSessionFactory;
    @Autowired
    private ObjectMapper objectMapper;
    @Autowired
    private AgentInstallationPackageProvider agentInstallationPackageProvider;
    @Autowired
    private InstallableProductFilter installableProductFilter;

    /**
     * Conversion trims the value and ignores case. An unknown origin gives null but an unknown
     * device type gives UNKNOWN, and a String target is returned as given.
     */
    @Test
    void stringFilterValuesBecomeCompanyOriginsAndDeviceTypes() {
        assertThat(conversion.convert(FilterType.STRING, " managed_Workplace ", CompanyOrigin.class)).isEqualTo(CompanyOrigin.MANAGED_WORKPLACE);
        assertThat(conversion.convert(FilterType.STRING, "nobody", CompanyOrigin.class)).isNull();
        assertThat(conversion.convert(FilterType.STRING, " Server", StationDeviceType.class)).isEqualTo(StationDeviceType.SERVER);
        assertThat(conversion.convert(FilterType.STRING, "toaster", StationDeviceType.class)).isEqualTo(StationDeviceType.UNKNOWN);
        assertThat(conversion.convert(FilterType.STRING, "server", String.class)).isEqualTo("server");
    }

    @Test
    void typeHandlersRoundTripThroughTheDatabase() throws Exception {
        // The connection comes from the session; the statement touches no table, only casts, so
        // nothing is written.
        try (SqlSession session = sqlSessionFactory.openSession(); Connection connection = session.getConnection()) {
            // Expected stored forms are business for the business origin, the device type's OS
            // type string, and the product's group id as an integer. A NULL column reads back as
            // null in each case.
            assertThat(roundTrip(connection, CompanyOriginTypeHandler.class, CompanyOrigin.AVAST_BUSINESS, "VARCHAR"))
                    .containsExactly("business", CompanyOrigin.AVAST_BUSINESS, null);
            assertThat(roundTrip(connection, DeviceTypeHandler.class, StationDeviceType.MAC, "VARCHAR"))
                    .containsExactly(StationDeviceType.MAC.getOsType(), StationDeviceType.MAC, null);
            assertThat(roundTrip(connection, ProductCodeHandler.class, ProductCode.EDITION_3, "INT"))
                    .containsExactly(ProductCode.EDITION_3.getProductGroupId(), ProductCode.EDITION_3, null);
        }
    }

    /**
     * Finds the registered handler by the value's runtime class and checks it is the expected one.
     * It binds the value into a SELECT that casts it and a NULL to the given SQL type. It returns
     * the raw column value, the handler's reading of it, and the handler's reading of the NULL
     * column.
     */
    @SuppressWarnings("unchecked")
    private <T> List<Object> roundTrip(Connection connection, Class<?> handlerType, T value, String sqlType) throws Exception {
        TypeHandler<T> handler = (TypeHandler<T>) sqlSessionFactory.getConfiguration().getTypeHandlerRegistry()
                .getTypeHandler(value.getClass());
        assertThat(handler).isInstanceOf(handlerType);
        try (PreparedStatement statement = connection.prepareStatement(
                "SELECT CAST(? AS " + sqlType + ") AS stored, CAST(NULL AS " + sqlType + ") AS absent")) {
            // The JDBC type argument is null, leaving the binding to the handler alone.
            handler.setParameter(statement, 1, value, null);
            try (ResultSet result = statement.executeQuery()) {
                // A SELECT of two expressions yields exactly one row, so the result of next() is
                // not checked.
                result.next();
                return java.util.Arrays.asList(result.getObject("stored"), handler.getResult(result, "stored"),
                        handler.getResult(result, "absent"));
            }
        }
    }

    /**
     * The service's mapper reads imported devices and turns the template id list into a set. It
     * writes task instants as date, space, time with three fraction digits and a trailing Z, even
     * when the fraction is zero.
     */
    @Test
    void serviceObjectMapperReadsImportedDevicesAndWritesTaskTimesInUtc() throws Exception {
        UUID deviceId = UUID.randomUUID();
        ImportedDevicesResource resource = objectMapper.readValue("{\"installationToken\":\"token-1\",\"importedDeviceResources\":"
                + "[{\"id\":\"" + deviceId + "\",\"name\":\"pc\",\"antivirusGuid\":\"guid\",\"templateIdList\":[\"t1\"]}]}",
                ImportedDevicesResource.class);
        assertThat(resource.getInstallationToken()).isEqualTo("token-1");
        assertThat(resource.getImportedDeviceResources()).singleElement().satisfies(device -> {
            assertThat(device.getId()).isEqualTo(deviceId);
            assertThat(device.getTemplateIdList()).isEqualTo(Set.of("t1"));
        });

        TaskOnDeviceCompleted task = new TaskOnDeviceCompleted("account", "task", "device", "scan", TaskCategory.QUICK_SCAN,
                TaskScheduleInterval.DAILY, Instant.parse("2026-12-15T10:20:30.123Z"), Instant.parse("2026-12-15T11:00:00Z"),
                TaskOnDeviceCompleted.TaskStatus.SUCCESS,
                new TaskOnDeviceCompleted.TaskResult(TaskAggregatedResultScanStatus.SAFE, 1, 2, 3, 4));
        String json = objectMapper.writeValueAsString(task);
        // threatsDetected comes from the second count given to TaskResult.
        assertThat(json).contains("\"creationTime\":\"2026-12-15 10:20:30.123Z\"", "\"completedTime\":\"2026-12-15 11:00:00.000Z\"",
                "\"threatsDetected\":2");
    }

    /**
     * Under av-management, the remote-deployment provider refuses every request with
     * UnsupportedOperationException, and the product filter returns the very product instance it
     * was given, features untouched.
     */
    @Test
    void avManagementRefusesRemoteDeploymentAndPassesProductsThrough() {
        assertThat(agentInstallationPackageProvider).isInstanceOf(DummyAgentInstallationPackageProvider.class);
        assertThatThrownBy(() -> agentInstallationPackageProvider.installationPackageUrlAgent(newId(), null))
                .isInstanceOf(UnsupportedOperationException.class);
        assertThat(installableProductFilter).isInstanceOf(DummyInstallableProductFilter.class);
        InstallableProduct product = new InstallableProduct(List.of(BCLicenseFeature.ALC_SHL_FIL));
        assertThat(installableProductFilter.filterFeatureComponents(newId(), product)).isSameAs(product);
    }
}
