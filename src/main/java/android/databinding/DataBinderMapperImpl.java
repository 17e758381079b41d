package android.databinding;

/**
 * The data-binding compiler generates this class per app; DataBindingUtil creates it by this
 * name. It merges the app's mapper (com.drataza.kcsapp.DataBinderMapperImpl) and, through that
 * mapper's collectDependencies(), the library mappers it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    public DataBinderMapperImpl() {
        addMapper(new com.drataza.kcsapp.DataBinderMapperImpl());
    }
}
