/*
 * MyBatis type handler that maps ProductCode to an integer column holding its product group id. It
 * writes getProductGroupId and reads back through ProductCode.fromProductGroupId. Null parameters
 * are bound as SQL NULL by BaseTypeHandler before setNonNullParameter is reached.
 */
package com.avast.avm.persistence.mybatis.typehandler;

import com.avast.bc.common.model.internal.product.ProductCode;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

public class ProductCodeHandler extends BaseTypeHandler<ProductCode> {
    @Override
    public void setNonNullParameter(PreparedStatement preparedStatement, int i, ProductCode parameter, JdbcType jdbcType)
            throws SQLException {
        preparedStatement.setInt(i, parameter.getProductGroupId());
    }

    @Override
    public ProductCode getNullableResult(ResultSet rs, String columnName)
            throws SQLException {
        int prodCode = rs.getInt(columnName);
        // getInt returns 0 for a SQL NULL, so wasNull is what tells an empty column from a stored
        // id of 0. A NULL gives null, while a real 0 goes to fromProductGroupId(0).
        return rs.wasNull() ? null : ProductCode.fromProductGroupId(prodCode);
    }

    @Override
    public ProductCode getNullableResult(ResultSet rs, int columnIndex)
            throws SQLException {
        int prodCode = rs.getInt(columnIndex);
        return rs.wasNull() ? null : ProductCode.fromProductGroupId(prodCode);
    }

    @Override
    public ProductCode getNullableResult(CallableStatement cs, int columnIndex)
            throws SQLException {
        int prodCode = cs.getInt(columnIndex);
        // Same 0-versus-NULL distinction for a stored-procedure output parameter read by index.
        return cs.wasNull() ? null : ProductCode.fromProductGroupId(prodCode);
    }
}
