/*
 * MyBatis type handler that stores a StationDeviceType by its OS type string, not its enum name.
 * Writes use getOsType and every read decodes with fromOsType, so the column holds OS type values.
 * SQL NULL maps to a null StationDeviceType on each read path.
 */
package com.avast.avm.persistence.mybatis.typehandler;

import com.avast.bc.station.model.StationDeviceType;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

public class DeviceTypeHandler extends BaseTypeHandler<StationDeviceType> {
    @Override
    public void setNonNullParameter(PreparedStatement preparedStatement, int i, StationDeviceType parameter, JdbcType jdbcType)
            throws SQLException {
        // Writes the OS type string. Any change here must stay in step with the fromOsType
        // decoding in the three read methods.
        preparedStatement.setString(i, parameter.getOsType());
    }

    @Override
    public StationDeviceType getNullableResult(ResultSet rs, String columnName)
            throws SQLException {
        String osType = rs.getString(columnName);
        // A SQL NULL column becomes null instead of being passed to fromOsType. wasNull must
        // follow the getString it refers to.
        return rs.wasNull() ? null : StationDeviceType.fromOsType(osType);
    }

    @Override
    public StationDeviceType getNullableResult(ResultSet rs, int columnIndex)
            throws SQLException {
        String osType = rs.getString(columnIndex);
        return rs.wasNull() ? null : StationDeviceType.fromOsType(osType);
    }

    @Override
    public StationDeviceType getNullableResult(CallableStatement cs, int columnIndex)
            throws SQLException {
        String osType = cs.getString(columnIndex);
        return cs.wasNull() ? null : StationDeviceType.fromOsType(osType);
    }

}
