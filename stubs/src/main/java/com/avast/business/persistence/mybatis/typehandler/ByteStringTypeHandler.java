// Stand-in for the platform's persistence library, which cannot be had here.
package com.avast.business.persistence.mybatis.typehandler;

import com.google.protobuf.ByteString;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

/**
 * Stores a ByteString as its bytes in a binary column.
 */
public class ByteStringTypeHandler extends BaseTypeHandler<ByteString> {

    @Override
    public void setNonNullParameter(PreparedStatement ps, int i, ByteString parameter, JdbcType jdbcType)
            throws SQLException {
        ps.setBytes(i, parameter.toByteArray());
    }

    @Override
    public ByteString getNullableResult(ResultSet rs, String columnName) throws SQLException {
        return toByteString(rs.getBytes(columnName));
    }

    @Override
    public ByteString getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
        return toByteString(rs.getBytes(columnIndex));
    }

    @Override
    public ByteString getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
        return toByteString(cs.getBytes(columnIndex));
    }

    private static ByteString toByteString(byte[] bytes) {
        return bytes == null ? null : ByteString.copyFrom(bytes);
    }
}
